/*
 * Keeps one article list that backs the adapter and also holds marker rows: an optional login row
 * at index 0 and at most one "last read here" row. Subclasses load data in onRefresh, onLoadMore
 * and onRetry, then report back through setArticles, appendArticles, prependArticles, setCursor
 * and showErrorPage. The pull and load-more gestures start disabled, so a subclass has to enable
 * them.
 */
package com.ralreza.prototype.ui.fragment;

import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.base.AppHelper;
import com.ralreza.prototype.data.proto.FeedProto.Article;
import com.ralreza.prototype.data.proto.FeedProto.ArticleList;
import com.ralreza.prototype.data.proto.ShareProto.Platform;
import com.ralreza.prototype.mvp.adapter.BaseAdapter;
import com.ralreza.prototype.mvp.adapter.holder.BaseViewHolder;
import com.ralreza.prototype.mvp.presenter.ShareManager;
import com.ralreza.prototype.ui.base.BaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * A pull-to-refresh list of articles with its own rows: the login row on top, the "last read
 * here" row below newly refreshed articles, and an error page for a failed first load.
 */
public abstract class BaseArticleListFragment extends BaseFragment {

    /**
     * Marker rows carry only a type. loginRows finds the login row by its type, while
     * prependArticles removes the last-load row by equality, which protobuf messages decide by
     * field values.
     */
    private static final Article LOGIN_ROW =
            Article.newBuilder().setType(Article.ItemType.loginItem).build();
    private static final Article LAST_LOAD_ROW =
            Article.newBuilder().setType(Article.ItemType.lastLoadItem).build();

    /**
     * These fields are not injected here; a subclass must fill them before onViewCreated, which
     * calls shareManager.attach.
     */
    @Inject
    AppHelper navigator;

    @Inject
    ShareManager shareManager;

    SmartRefreshLayout refreshLayout;
    RecyclerView articlesListView;
    View errorPage;
    private BaseAdapter<BaseViewHolder> adapter;
    /**
     * Order: the login row if there is one, then articles, with the last-load row among them.
     */
    private final List<Article> articles = new ArrayList<>();

    abstract void onRefresh();

    public abstract void onLoadMore();

    abstract void onRetry();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        articlesListView = view.findViewById(R.id.articles_list);
        errorPage = view.findViewById(R.id.error_page);
        articlesListView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new BaseAdapter<>(articles, ArticleList.Style.normal,
                new ArticleListClickListener(this), null);
        articlesListView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(layout -> onRefresh());
        refreshLayout.setOnLoadMoreListener(layout -> onLoadMore());
        // A retry hides the error page and shows the HUD; setCursor removes the HUD when the
        // answer arrives.
        errorPage.setOnClickListener(v -> {
            errorPage.setVisibility(View.GONE);
            showHUD();
            onRetry();
        });
        setRefreshEnabled(false);
        setLoadMoreEnabled(false);
        shareManager.attach(this);
    }

    List<Article> getArticles() {
        return articles;
    }

    /**
     * Either 0 or 1, used as the index of the first real article.
     */
    private int loginRows() {
        return !articles.isEmpty() && articles.get(0).getType() == Article.ItemType.loginItem ? 1 : 0;
    }

    /**
     * Repeated calls with the same flag change nothing but still refresh the adapter.
     */
    void showLoginItem(boolean show) {
        if (show && loginRows() == 0) {
            articles.add(0, LOGIN_ROW);
        } else if (!show && loginRows() == 1) {
            articles.remove(0);
        }
        adapter.notifyDataSetChanged();
    }

    void setArticles(List<Article> list) {
        // Clears everything after the login row, the marker included: [login, a, LAST, b] becomes
        // [login] before the new list is added.
        articles.subList(loginRows(), articles.size()).clear();
        articles.addAll(list);
        errorPage.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    void appendArticles(List<Article> list, boolean hasMore) {
        articles.addAll(list);
        setLoadMoreEnabled(hasMore);
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds newer articles at the top, above a "last read here" row.
     *
     * @param hasMore whether older articles remain below the list
     */
    void prependArticles(List<Article> list, boolean hasMore) {
        // An empty list changes nothing and does not refresh the adapter.
        if (!list.isEmpty()) {
            // The old marker is removed first so the list never holds two.
            articles.remove(LAST_LOAD_ROW);
            int top = loginRows();
            // The marker goes in only when older articles sit below it: with [login, a],
            // prepending [x, y] gives [login, x, y, LAST, a]; with just [login], it gives [login,
            // x, y].
            boolean below = articles.size() > top;
            articles.addAll(top, list);
            if (below) {
                articles.add(top + list.size(), LAST_LOAD_ROW);
            }
            adapter.notifyDataSetChanged();
        }
    }

    void setRefreshEnabled(boolean enabled) {
        refreshLayout.setEnableRefresh(enabled);
    }

    void setLoadMoreEnabled(boolean enabled) {
        refreshLayout.setEnableLoadMore(enabled);
    }

    void showErrorPage(Exception exception) {
        errorPage.setVisibility(View.VISIBLE);
    }

    /**
     * A request's answer has come, with the cursor to page on from: the refresh and load-more
     * indicators and the HUD end.
     */
    void setCursor(long cursor) {
        // Ends both indicators, whichever gesture started the request.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        hideHUD();
    }

    void startRefresh(Animatable animatable) {
        // Scrolls to the top first so the refresh header can show; autoRefresh then reaches
        // onRefresh through the listener set in onViewCreated.
        articlesListView.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }

    void shareToWechat(View v) {
        share(v, Platform.wechat);
    }

    void shareToTimeline(View v) {
        share(v, Platform.timeline);
    }

    void share(View v) {
        share(v, Platform.all);
    }

    /**
     * A view without an Article tag does nothing and shows no HUD.
     */
    private void share(View v, Platform platform) {
        if (v.getTag() instanceof Article) {
            Article article = (Article) v.getTag();
            shareManager.share(article.getShareType(), article.getId(), platform);
            showHUD();
        }
    }

    /**
     * The city rows' actions; this app's lists have no city row.
     */
    void changeCity() {
    }

    void changeToLocatedCity() {
    }

    void onArticleClick(View v) {
        if (v.getTag() instanceof Article) {
            navigator.openArticle(getMainActivity(), ((Article) v.getTag()).toByteString());
        }
    }
}
