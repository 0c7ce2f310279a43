/*
 * Shows a paged article list for one channel, or for a search keyword wrapped in a channel. Pages
 * are requested from ArticleListPresenter and come back through onArticlesLoaded. onCreate parses
 * the channel from the arguments. onViewCreated registers for events, attaches to the presenter,
 * restores any saved page, and then either starts the first load or checks for an auto refresh.
 * hasLoaded decides whether a response replaces the list or merges into it, and loadMode decides
 * where merged items go.
 */
package com.ralreza.prototype.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.base.EventBusHelper;
import com.ralreza.prototype.base.UserSession;
import com.ralreza.prototype.data.proto.FeedProto;
import com.ralreza.prototype.data.proto.FeedProto.Article;
import com.ralreza.prototype.event.UserEvent;
import com.ralreza.prototype.mvp.presenter.ArticleListPresenter;
import com.ralreza.prototype.mvp.view.ArticleListView;
import com.ralreza.prototype.error.ErrorHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import dagger.android.support.AndroidSupportInjection;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArticleFeedFragment extends BaseArticleListFragment implements ArticleListView {
    @Inject
    ArticleListPresenter articlePresenter;
    @Inject
    UserSession userSession;
    @Inject
    EventBusHelper eventRegistry;
    private final String TAG = ArticleFeedFragment.class.getSimpleName();
    private static final String ARG_CATEGORY_KEY = "arg_category";
    private static final String ARG_SEARCH_KEY = "arg_search";

    /**
     * Both modes are non-zero, so 0 in loadMode can mean that no refresh or load-more is pending.
     */
    private final int REFRESH_MODE = -1;
    private final int LOAD_MORE_MODE = 1;

    /**
     * Cursor from the latest response. Every request sends it back, and it is saved and restored
     * with the instance state.
     */
    private long pageCursor;
    // REFRESH_MODE or LOAD_MORE_MODE while a request is pending, 0 otherwise
    private int loadMode;
    /**
     * False until the first page is shown. While false, a success replaces the list and an error
     * shows the full error page. After that, results merge into the list and errors go to
     * ErrorHandler.
     */
    private boolean hasLoaded = false;
    private FeedProto.Channel category;
    /**
     * Time of the last response, success or failure, in epoch milliseconds. It is 0 until then, so
     * the first autoRefresh check always passes.
     */
    private long lastRefreshTime;

    @Override
    protected boolean canSwipeBack() {
        return false;
    }

    @Override
    void onRefresh() {
        loadMode = REFRESH_MODE;
        requestArticles(FeedProto.ListRequest.LoadType.refresh);
    }

    @Override
    public void onLoadMore() {
        loadMode = LOAD_MORE_MODE;
        requestArticles(FeedProto.ListRequest.LoadType.normal);
    }

    @Override
    void onRetry() {
        // Clearing hasLoaded sends the next success through setArticles, which replaces the list,
        // and keeps a repeated failure on the error page.
        hasLoaded = false;
        requestArticles(FeedProto.ListRequest.LoadType.init);
    }

    private void requestArticles(FeedProto.ListRequest.LoadType loadType) {
        articlePresenter.loadArticles(category, loadType, pageCursor);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_article_list;
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, so the presenter, session and event helper are set
        // before onCreate and the view callbacks use them.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        try {
            // Both factory methods store the channel as a ByteString under this key. If the bytes
            // do not parse, the exception is dropped and category is left null.
            category = FeedProto.Channel.parseFrom((ByteString) bundle.getSerializable(ARG_CATEGORY_KEY));
        } catch (InvalidProtocolBufferException ex) {
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration and attachment made in onViewCreated, so a re-created view sets
        // them up once more rather than twice.
        articlePresenter.destroy();
        eventRegistry.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Before the first load there is nothing to restore, so no keys are written.
        if(!hasLoaded) {
            return;
        }

        outState.putLong("save_refresh_time", lastRefreshTime);
        outState.putLong("save_cursor", pageCursor);

        List<Article> list = getArticles();
        if(list != null && !list.isEmpty()) {
            // Only the first 33 entries are examined, and placeholder rows among them are skipped,
            // so fewer may be saved. For example, 40 entries with a loginItem at index 0 save 32
            // articles.
            int count = Math.min(33, list.size());
            ArrayList<ByteString> save = new ArrayList<>();
            for(int i = 0;i < count;i++) {
                Article article = list.get(i);
                if(article.getType() == Article.ItemType.loginItem
                        || article.getType() == Article.ItemType.cityPicker
                        || article.getType() == Article.ItemType.lastLoadItem)
                    continue;

                save.add(article.toByteString());
            }

            if(!save.isEmpty()) {
                outState.putSerializable("save_articles", save);
            }
        }
    }

    @Override
    protected boolean canAutoRequestPageTips() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        // Only event type 4 is handled. It re-checks the login row, and it runs on the main thread
        // because it changes the list.
        if(event.getType() == 4) {
            loadIfNeeded();
        }
    }

    private void loadIfNeeded() {
        // Applies only to channels that require login: the login row is shown when the session has
        // no account and hidden otherwise. No articles are requested here.
        if(category.getRequiresLogin()) {
            if(userSession.getAccount() == null) {
                showLoginItem(true);
            } else {
                showLoginItem(false);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        eventRegistry.register(this);
        articlePresenter.attachView(this);

        loadIfNeeded();

        if(savedInstanceState != null) {
            try {
                lastRefreshTime = savedInstanceState.getLong("save_refresh_time");
                pageCursor = savedInstanceState.getLong("save_cursor");
                Serializable serializable = savedInstanceState.getSerializable("save_articles");
                if(serializable != null) {
                    ArrayList<ByteString> saves = (ArrayList<ByteString>) serializable;
                    final ArrayList<Article> list = new ArrayList<>();
                    for(ByteString bs : saves) {
                        list.add(Article.parseFrom(bs));
                    }

                    setArticles(list);
                    hasLoaded = true;
                    setRefreshEnabled(true);
                    setLoadMoreEnabled(true);
                }
            } catch (Exception ex) {
                // A failed restore falls back to a fresh load. hasLoaded false triggers the init
                // request below, and a zero refresh time lets the next autoRefresh pass.
                // pageCursor keeps whatever value was read.
                lastRefreshTime = 0;
                hasLoaded = false;
            }
        }

        boolean visibleHint = getUserVisibleHint();
        // When the page is hidden or has no channel, no request is sent but the HUD still shows. A
        // later setUserVisibleHint(true) reaches autoRefresh, which requests directly because
        // hasLoaded is false.
        if(!hasLoaded) {
            if(visibleHint && category != null) {
                requestArticles(FeedProto.ListRequest.LoadType.init);
            }
            showHUD();
        } else {
            autoRefresh(visibleHint);
        }
    }

    public void autoRefresh(boolean visibleHint) {
        // The threshold is 5 * 60 * 1000 = 300000 ms, so a response 240000 ms ago does nothing and
        // one 360000 ms ago triggers a refresh. refreshLayout is null-checked because
        // setUserVisibleHint can run before the view exists.
        long now = System.currentTimeMillis();
        // 5分钟定时刷新
        if(visibleHint && refreshLayout != null
                && (now - lastRefreshTime) > 5 * 60 * 1000) {
            if(hasLoaded) {
                refreshLayout.autoRefresh();
            } else {
                requestArticles(FeedProto.ListRequest.LoadType.refresh);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        autoRefresh(isVisibleToUser);
    }

    @Override
    public void onArticlesLoaded(Exception ex, List<Article> articles, long cursor, boolean hasMore) {
        Context context = getContext();
        // A response arriving after detach is dropped, leaving the cursor and refresh time
        // unchanged.
        if(context == null)
            return;

        if(ex != null){
            if(!hasLoaded) {
                showErrorPage(ex);
            } else {
                ErrorHandler.handle(context, ex);
            }
        } else {
            pageCursor = cursor;
            if(!hasLoaded) {
                hasLoaded = true;
                setArticles(articles);
                setRefreshEnabled(true);
                setLoadMoreEnabled(true);
            } else {
                // With loadMode 0, neither case matches and the returned items are not added.
                switch (loadMode) {
                    case LOAD_MORE_MODE:
                        appendArticles(articles, hasMore);
                        break;
                    case REFRESH_MODE:
                        prependArticles(articles, hasMore);
                        break;
                }
                loadMode = 0;
            }
        }
        setCursor(cursor);
        // The time is stamped on failure too, so a failed request also postpones the next auto
        // refresh by five minutes.
        lastRefreshTime = System.currentTimeMillis();
    }

    public static ArticleFeedFragment newCategoryInstance(@NonNull FeedProto.Channel category, FeedProto.Channel.Type type) {
        Bundle args = new Bundle();
        // The channel goes in as a ByteString, the type onCreate casts this argument back to.
        args.putSerializable(ARG_CATEGORY_KEY, category.toByteString());
        args.putInt("arg_type", type.getNumber());
        ArticleFeedFragment fragment = new ArticleFeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The search is stored as a channel that holds the keyword, so onCreate reads it like any
     * channel.
     */
    public static ArticleFeedFragment newSearchInstance(@NonNull String searchKey, FeedProto.Channel.Type type) {
        Bundle args = new Bundle();
        args.putString(ARG_SEARCH_KEY, searchKey);
        args.putSerializable(ARG_CATEGORY_KEY, FeedProto.Channel.newBuilder().setKeyword(searchKey).build().toByteString());
        args.putInt("arg_type", type.getNumber());
        ArticleFeedFragment fragment = new ArticleFeedFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
