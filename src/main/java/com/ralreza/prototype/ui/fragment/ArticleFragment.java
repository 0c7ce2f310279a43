/*
 * Shows article channels of one type as tabs over a pager. It asks the injected presenter for the
 * channel list and splits the result into plain channels and video channels. onViewCreated builds
 * the pager adapter and tab strip, adds top navigation icons for the normal type, registers for
 * bus events, attaches the presenter and starts the first load. onArticlesLoaded then fills the
 * tabs, or shows a reload view or a network-error view. The video list is only handed to the
 * channel picker dialog. The read counter and widget icon views are set by the image callback and
 * refreshed later by bus events.
 */
package com.ralreza.prototype.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.R;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.protobuf.InvalidProtocolBufferException;
import com.ralreza.library.widget.Badge;
import com.ralreza.library.widget.HLImageView;
import com.ralreza.library.widget.HLLinearLayout;
import com.ralreza.library.widget.HLTextView;
import com.ralreza.library.widget.YGifView;
import com.ralreza.prototype.base.AppHelper;
import com.ralreza.prototype.base.ConfigManager;
import com.ralreza.prototype.base.EventBusHelper;
import com.ralreza.prototype.base.UserSession;
import com.ralreza.prototype.error.ErrorHandler;
import com.ralreza.prototype.error.NetworkException;
import com.ralreza.prototype.event.UserEvent;
import com.ralreza.prototype.mvp.presenter.ArticlePresenter;
import com.ralreza.prototype.mvp.view.ArticleView;
import com.ralreza.prototype.data.proto.FeedProto.Channel;
import com.ralreza.prototype.data.proto.UserProto.ChannelData;
import com.ralreza.prototype.data.proto.UserProto.DynamicData;
import com.ralreza.prototype.data.proto.UserProto.HotEntry;
import com.ralreza.prototype.data.proto.UserProto.NavItem;
import com.ralreza.prototype.data.proto.RouteProto.Route;
import com.ralreza.prototype.data.proto.UserProto.Account;
import com.ralreza.prototype.ui.base.BaseFragment;
import com.ralreza.prototype.ui.dialog.ArticleChannelsDialog;
import com.ralreza.prototype.ui.widget.NavigationLayout;
import com.ralreza.prototype.ui.widget.NetworkErrorLayout;
import com.ralreza.prototype.ui.widget.Refreshable;

import common.infra.base.util.ImageFetcher;
import common.infra.base.util.LogUtils;
import common.library.android.util.ImageLoader;
import common.library.android.util.ToastUtils;

import dagger.android.support.AndroidSupportInjection;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ArticleView so the presenter can deliver results through onArticlesLoaded, and
 * Refreshable so a host can pass a refresh on to the visible page.
 */
public class ArticleFragment extends BaseFragment implements ArticleView, Refreshable {
    private final String TAG = ArticleFragment.class.getSimpleName();

    /**
     * Bundle key for the channel type number: newInstanceOfType writes it and onCreate reads it
     * back.
     */
    private static final String ARG_TYPE = "arg_type";
    @Inject
    EventBusHelper eventBus;
    @Inject
    AppHelper router;
    @Inject
    ArticlePresenter loader;
    @Inject
    ImageLoader imageLoader;
    @Inject
    UserSession dataProvider;
    @Inject
    ConfigManager storage;
    @Inject
    ImageFetcher imageFetcher;
    @BindView(R.id.action_bar)
    HLLinearLayout actionBar;
    @BindView(com.ralreza.news.zhenbaoxie.R.id.id1)
    LinearLayout linearLayout;
    @BindView(com.ralreza.news.zhenbaoxie.R.id.tabs)
    NavigationLayout tabLayout;
    @BindView(com.ralreza.news.zhenbaoxie.R.id.pager)
    ViewPager viewPager;
    @BindView(com.ralreza.news.zhenbaoxie.R.id.toggle)
    View toggleView;
    @BindView(com.ralreza.news.zhenbaoxie.R.id.reload)
    ViewStub reloadStub;
    @BindView(com.ralreza.news.zhenbaoxie.R.id.network_error)
    ViewStub networkErrorStub;
    @BindView(com.ralreza.news.zhenbaoxie.R.id.first_chl_tip)
    HLTextView firstChlTipView;
    @BindView(com.ralreza.news.zhenbaoxie.R.id.hot)
    HLImageView mHotArticle;
    /**
     * Both views start null and are inflated from their stubs when first needed. onDestroyView
     * clears them so that a new view hierarchy inflates fresh ones.
     */
    View reloadView;
    NetworkErrorLayout networkErrorView;

    /**
     * Set once in onCreate. Any value other than normal, including null, hides the toggle and the
     * action bar.
     */
    Channel.Type articleType;
    /**
     * Assigned only by WidgetImageCallback for a widget that has a count. Until then updateCounter
     * returns at once.
     */
    private HLTextView countView;
    private HLImageView iconView;
    private PagerAdapter pagerAdapter;
    /**
     * Maps each nav icon's badge key to its badge so a click can hide the matching badge. If two
     * nav items share a key, only the last one's badge is kept.
     */
    private Map<String, Badge> badgeMap = new HashMap<>();

    /**
     * Non-video channels shown as tabs. The list is created on the first successful load, then
     * cleared and refilled on later loads, so the adapter keeps pointing at the same list object.
     */
    List<Channel> channels;
    List<Channel> videoChannels;

    /**
     * selectCurrentTab only moves the pager while this holds a non-empty id.
     */
    String currentChannelId;

    /**
     * Puts the current channel list into the adapter and the tab strip, then selects the
     * remembered channel again. It is skipped when detached, because all three steps act on views.
     */
    final void populateTabs() {
        if (getContext() == null) {
            return;
        }
        pagerAdapter.setChannels(channels);
        tabLayout.setItems(channels);
        selectCurrentTab();
    }

    /**
     * Inflates the error layout once per view hierarchy and attaches a retry listener. Later calls
     * only show the existing layout, because a ViewStub can be inflated only once.
     */
    private void showNetworkError() {
        if (networkErrorView == null) {
            networkErrorView = (NetworkErrorLayout) networkErrorStub.inflate();
            networkErrorView.setOnClickListener(new RetryClickListener(this));
        }
        networkErrorView.show();
    }

    /**
     * Finds the remembered channel by id with a linear search. For channels [a, b, c] and id b it
     * smooth-scrolls to page 1. If no id matches, the pager stays where it is.
     */
    final void selectCurrentTab() {
        if (isDestroyView() || tabLayout == null || TextUtils.isEmpty(currentChannelId)) {
            return;
        }
        int size = channels.size();
        for (int i = 0; i < size; ++i) {
            if (channels.get(i).getId().equals(currentChannelId)) {
                viewPager.setCurrentItem(i, true);
                break;
            }
        }
    }

    /**
     * The HUD shown here is hidden again in onArticlesLoaded, on success and on failure alike.
     */
    public void loadData() {
        showHUD();
        loader.loadArticles(articleType);
    }

    @Override
    public void onAttach(Context context) {
        // Fields are injected before super.onAttach, which is the order dagger-android requires
        // for fragments.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        // also the picker restored after recreation
        if (childFragment instanceof ArticleChannelsDialog) {
            ((ArticleChannelsDialog) childFragment).setOnChannelChangeListener(new ChannelChangeListener(this));
        }
    }

    @Override
    protected boolean canSwipeBack() {
        return false;
    }

    @OnClick({com.ralreza.news.zhenbaoxie.R.id.first_chl_tip,
            com.ralreza.news.zhenbaoxie.R.id.toggle,
            com.ralreza.news.zhenbaoxie.R.id.hot})
    public void onClick(View v) {
        // One handler serves the three views bound with @OnClick, and each case is chosen by view
        // id.
        switch (v.getId()) {
            case com.ralreza.news.zhenbaoxie.R.id.hot:
                // Reads the hot entry bytes from the session and opens their route. If the channel
                // data is null or the bytes do not parse, control jumps to the catch and the badge
                // stays visible.
                ChannelData channelData = dataProvider.getChannelData();
                try {
                    HotEntry route = HotEntry.parseFrom(channelData.getHotEntryData());
                    router.openRoute(getMainActivity(), route.getRoute());
                    mHotArticle.getBadge().setVisible(false).apply();
                } catch (InvalidProtocolBufferException | NullPointerException e) {
                    e.printStackTrace();
                }
                break;

            case com.ralreza.news.zhenbaoxie.R.id.first_chl_tip:
                firstChlTipView.setVisibility(View.GONE);
                break;

            // The picker opens only after a successful load, because both channel lists are
            // created together in onArticlesLoaded.
            case com.ralreza.news.zhenbaoxie.R.id.toggle:
                AppCompatActivity activity = (AppCompatActivity) getActivity();
                if (activity == null || channels == null || videoChannels == null) {
                    break;
                }
                ArticleChannelsDialog dialog = ArticleChannelsDialog.newInstance(channels, videoChannels);
                dialog.setOnChannelChangeListener(new ChannelChangeListener(this));
                dialog.show(getChildFragmentManager(), ArticleChannelsDialog.class.getSimpleName());
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return com.ralreza.news.zhenbaoxie.R.layout.fragment_article;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // getArguments() is assumed non-null. An unknown number gives a null type from forNumber.
        articleType = Channel.Type.forNumber(arguments.getInt(ARG_TYPE));
    }

    @Override
    public void onDestroyView() {
        // Releases the presenter and the bus registration made in onViewCreated, so no result or
        // event reaches a destroyed view. The cached stub views belong to the old hierarchy and
        // are dropped.
        loader.destroy();
        eventBus.unregister(this);
        reloadView = null;
        networkErrorView = null;
        super.onDestroyView();
    }

    /**
     * Delivered on the main thread, so the counter text can be set directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicDataUpdate(DynamicData dynamicData) {
        updateCounter(dataProvider.getChannelData(), dynamicData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        switch (event.getType()) {
            // Type 5 refreshes the counter with no read data, so it shows the full total. It also
            // reloads the channels when the event carries data.
            case 5:
                updateCounter(dataProvider.getChannelData(), null);
                if (event.getData() != null) {
                    loader.loadArticles(articleType);
                }
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // dimen1px becomes the hot badge's text size and dimen4px its padding.
        int dimen1px = getResources().getDimensionPixelSize(com.ralreza.news.zhenbaoxie.R.dimen.dimen1dp);
        int dimen4px = getResources().getDimensionPixelSize(com.ralreza.news.zhenbaoxie.R.dimen.dimen4dp);
        mHotArticle.getBadge().setVisible(true)
                .setPadding(dimen4px)
                .setColor(ContextCompat.getColor(view.getContext(), com.ralreza.news.zhenbaoxie.R.color.badgeColor))
                .setTextSize(dimen1px)
                .setOffset(0.8f, -0.8f)
                .apply();

        // The adapter must be set on the pager before setViewPager links the tab strip to it.
        pagerAdapter = new PagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setItemLayoutId(com.ralreza.news.zhenbaoxie.R.layout.layout_article_cate_item);
        tabLayout.init();
        tabLayout.setViewPager(viewPager);
        tabLayout.setArticleCateType(articleType);
        tabLayout.setOnLoadWidgetListener(new WidgetLoadListener(this));

        // Only the normal type keeps the picker toggle and the action bar with its nav icons.
        // Other types, such as video from newVideoInstance, hide both.
        if (articleType != Channel.Type.normal) {
            toggleView.setVisibility(View.GONE);
            actionBar.setVisibility(View.GONE);
        } else {
            ChannelData channelData = dataProvider.getChannelData();
            if (channelData != null) {
                final NavClickListener navListener = new NavClickListener();
                LayoutInflater inflater = LayoutInflater.from(view.getContext());
                int count = channelData.getNavItemCount();
                // Nav icons appear only when the session already holds channel data at view
                // creation. They are not added again if the data arrives later.
                for (int i = 0; i < count; i++) {
                    NavItem navItem = channelData.getNavItem(i);
                    YGifView navView = (YGifView) inflater.inflate(com.ralreza.news.zhenbaoxie.R.layout.layout_fragment_article_top_nav, actionBar, false);
                    ImageLoader.loadImage(navView, navItem.getIcon());
                    if (!TextUtils.isEmpty(navItem.getBadgeKey())) {
                        navView.getBadge().setVisible(true)
                                .setOffset(0.95f, -0.5f)
                                .setPadding((int) getResources().getDimension(com.ralreza.news.zhenbaoxie.R.dimen.dimen4dp))
                                .apply();
                        badgeMap.put(navItem.getBadgeKey(), navView.getBadge());
                    }

                    // Each icon is inserted at index 1, so the action bar must already hold a
                    // child at index 0, and the icons end up in reverse order. For example, items
                    // A, B, C give first child, C, B, A.
                    actionBar.addView(navView, 1);
                    navView.setTag(navItem);
                    navView.setOnClickListener(navListener);
                }
            }
        }
        // Bus registration and presenter attach come after all views are set up, and loadData then
        // starts the first request.
        eventBus.register(this);
        loader.attach(this);
        loadData();
    }

    @Override
    public void startRefresh(Animatable animatable) {
        // Passes the refresh to the page the pager last made primary, casting it to
        // BaseArticleListFragment. Before any page becomes primary it does nothing.
        if (pagerAdapter != null) {
            Fragment fragment = pagerAdapter.getCurrentFragment();
            if (fragment != null) {
                ((BaseArticleListFragment) fragment).startRefresh(animatable);
            }
        }
    }

    @Override
    public void onArticlesLoaded(List<Channel> channels, Exception exception) {
        // A result that arrives after the fragment detaches is dropped before any view is touched.
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (exception != null) {
            // Timeouts and NetworkException keep the tabs and show a toast plus an inline reload
            // view. Unknown host and connection failures show the full network-error layout.
            // Anything else goes to ErrorHandler.
            if (exception instanceof SocketTimeoutException || exception instanceof NetworkException) {
                ToastUtils.show(context, exception.getLocalizedMessage());
                if (reloadView == null) {
                    reloadView = reloadStub.inflate();
                    reloadView.setOnClickListener(new ReloadClickListener(this));
                } else {
                    reloadView.setVisibility(View.VISIBLE);
                }
            } else if (exception instanceof UnknownHostException) {
                showNetworkError();
            } else if (exception instanceof ConnectException) {
                showNetworkError();
            } else {
                ErrorHandler.handle(context, exception);
            }
        } else {
            // Existing lists are cleared and refilled instead of replaced, so the adapter keeps
            // the same list object.
            if (videoChannels == null) {
                videoChannels = new ArrayList<>();
            } else {
                videoChannels.clear();
            }
            if (this.channels == null) {
                this.channels = new ArrayList<>();
            } else {
                this.channels.clear();
            }
            // Each channel goes to exactly one list. For example, [news, clip (video), sport]
            // gives the tabs news and sport plus one video channel.
            for (Channel channel : channels) {
                if (channel.getIsVideo()) {
                    videoChannels.add(channel);
                    continue;
                }
                this.channels.add(channel);
            }

            populateTabs();
        }
        hideHUD();
    }

    public static ArticleFragment newVideoInstance(Route route) {
        return newInstanceOfType(route, Channel.Type.video);
    }

    /**
     * With read data and an account present, the counter shows total minus read: 30 total and 12
     * read gives 18. Otherwise it shows the plain total.
     */
    private void updateCounter(ChannelData channelData, DynamicData dynamicData) {
        if (channelData == null || countView == null) {
            return;
        }
        Account account = dataProvider.getAccount();
        if (dynamicData != null && account != null) {
            countView.setText(String.valueOf(channelData.getTotalCount() - dynamicData.getReadCount()));
        } else {
            countView.setText(String.valueOf(channelData.getTotalCount()));
        }
        countView.setVisibility(View.VISIBLE);
    }

    public static ArticleFragment newInstance(Route route) {
        return newInstanceOfType(route, Channel.Type.normal);
    }

    /**
     * Stores the route as protobuf bytes under arg_route and the type as its enum number. type
     * must be non-null because its number is read.
     */
    public static ArticleFragment newInstanceOfType(Route route, Channel.Type type) {
        Bundle bundle = new Bundle();
        if (route != null) {
            bundle.putSerializable("arg_route", route.toByteArray());
        }
        bundle.putInt(ARG_TYPE, type.getNumber());
        ArticleFragment fragment = new ArticleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds one feed fragment per channel and remembers the page the pager made primary, which
     * startRefresh uses.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {
        private Fragment currentFragment;
        private List<Channel> channels;

        private PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setChannels(List<Channel> channels) {
            this.channels = channels;
            notifyDataSetChanged();
        }

        private Fragment getCurrentFragment() {
            return currentFragment;
        }

        /**
         * Returning POSITION_NONE makes the pager destroy and rebuild every page on
         * notifyDataSetChanged, so a new channel list leaves no old pages at their former
         * positions.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Before the first load there are no channels, so the pager has no pages.
            return channels == null ? 0 : channels.size();
        }

        @Override
        public Fragment getItem(int position) {
            return ArticleFeedFragment.newCategoryInstance(channels.get(position), articleType);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return channels.get(position).getName();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Records the visible page each time the pager makes a page primary.
            currentFragment = (Fragment) object;
        }
    }

    /**
     * 挂件图标加载完成后显示图标与提示
     */
    final class WidgetImageCallback implements ImageFetcher.Callback {

        private final View view;
        private final Channel.Widget tag;
        private final int position;

        WidgetImageCallback(View view, Channel.Widget tag, int position) {
            this.view = view;
            this.tag = tag;
            this.position = position;
        }

        /**
         * Exits with the widget layout untouched if the view is destroyed, the target view is
         * null, or the bitmap failed to load.
         */
        @Override
        public void onImageLoaded(Bitmap bitmap, Exception exception) {
            if (isDestroyView()) {
                return;
            }
            if (view == null) {
                return;
            }
            if (bitmap == null) {
                return;
            }
            LogUtils.info(TAG, "onLoadMore widget image success");

            ViewGroup layout = view.findViewById(com.ralreza.news.zhenbaoxie.R.id.act_layout);
            layout.setVisibility(View.VISIBLE);
            iconView = layout.findViewById(android.R.id.icon);
            iconView.setImageBitmap(bitmap);
            String tip = tag.getTip();
            // Only a widget with a count takes over countView, so of several such widgets the last
            // one to load owns the counter.
            if (tag.hasCount()) {
                countView = layout.findViewById(com.ralreza.news.zhenbaoxie.R.id.num);
                ChannelData channelData = dataProvider.getChannelData();
                DynamicData dynamicData = dataProvider.getDynamicData();
                updateCounter(channelData, dynamicData);
            }
            // The tab position is stored under a second tag key. Position 0 uses the fixed tip
            // view above the tabs, and every other position gets a popup tip below the icon.
            iconView.setTag(com.ralreza.news.zhenbaoxie.R.id.first_chl_tip, position);
            iconView.setTag(tag);
            iconView.setOnClickListener(new ChannelClickListener());

            if (!TextUtils.isEmpty(tip) && firstChlTipView != null) {
                if ((int) iconView.getTag(com.ralreza.news.zhenbaoxie.R.id.first_chl_tip) == 0) {
                    firstChlTipView.setText(tip);
                    addCancelableTip(firstChlTipView);
                } else {
                    showTip(iconView, tip, Gravity.BOTTOM, true);
                }
            }
        }
    }

    /**
     * One instance serves all top nav icons. The NavItem tag set in onViewCreated supplies the
     * route and the badge key, and the badge is hidden after the route opens.
     */
    private final class NavClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof NavItem) {
                NavItem navItem = (NavItem) tag;
                router.openRoute(v.getContext(), navItem.getRoute());
                Badge badge = badgeMap.get(navItem.getBadgeKey());
                if (badge != null) {
                    badge.setVisible(false).apply();
                }
            }
        }
    }

    private class ChannelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A widget that has a tip shows the tip instead of navigating. Only a widget without a
            // tip opens its route.
            Channel.Widget tag = (Channel.Widget) v.getTag();
            if (tag == null) {
                return;
            }
            String tip = tag.getTip();
            if (!TextUtils.isEmpty(tip)) {
                if ((int) v.getTag(com.ralreza.news.zhenbaoxie.R.id.first_chl_tip) == 0) {
                    firstChlTipView.setText(tip);
                    firstChlTipView.setVisibility(View.VISIBLE);
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) firstChlTipView.getLayoutParams();
                    // Centres the tip on the icon: screen x plus half the width, minus a fixed
                    // offset. For example, x 300, width 80 and offset 40 give 300 + 40 - 40 = 300,
                    // and the right margin mirrors it.
                    layoutParams.leftMargin = location[0] + v.getWidth() / 2 - getResources().getDimensionPixelSize(com.ralreza.news.zhenbaoxie.R.dimen.fragment_article_first_chl_tip_margin_left_fit);
                    layoutParams.rightMargin = layoutParams.leftMargin;
                    // Start and end margins exist from API 17. Older versions set only left and
                    // right.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        layoutParams.setMarginStart(layoutParams.leftMargin);
                        layoutParams.setMarginEnd(layoutParams.leftMargin);
                    }
                    firstChlTipView.setLayoutParams(layoutParams);
                    addCancelableTip(firstChlTipView);
                } else {
                    showTip(v, tip, Gravity.BOTTOM, true);
                }
            } else {
                router.openRoute(getActivity(), tag.getRoute());
            }
        }
    }
}
