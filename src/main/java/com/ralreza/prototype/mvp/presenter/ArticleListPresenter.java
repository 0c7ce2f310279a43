/*
 * Builds a ListRequest from a channel, a load type and a cursor, posts it to feed/list, and hands
 * the resulting page to the attached ArticleListView on the main thread. The cursor returned with
 * one page goes into the next call to page further. After destroy, late answers are ignored.
 */
package com.ralreza.prototype.mvp.presenter;

import com.ralreza.prototype.data.proto.FeedProto.ArticleList;
import com.ralreza.prototype.data.proto.FeedProto.Channel;
import com.ralreza.prototype.data.proto.FeedProto.ListRequest;
import com.ralreza.prototype.mvp.view.ArticleListView;
import com.ralreza.prototype.network.HttpClient;

import javax.inject.Inject;

/**
 * Loads a channel's articles, a page at a time from a cursor.
 */
public class ArticleListPresenter {

    private final HttpClient httpClient;
    private ArticleListView view;

    @Inject
    public ArticleListPresenter(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public void attachView(ArticleListView view) {
        this.view = view;
    }

    public void destroy() {
        view = null;
    }

    public void loadArticles(Channel channel, ListRequest.LoadType loadType, long cursor) {
        ListRequest request = ListRequest.newBuilder()
                .setChannel(channel).setLoadType(loadType).setCursor(cursor).build();
        httpClient.request("feed/list", request, ArticleList.parser(), (list, exception) -> {
            if (view != null) {
                // On failure the view gets the exception, null articles, cursor 0 and hasMore
                // false; on success the exception is null.
                view.onArticlesLoaded(exception, list == null ? null : list.getArticlesList(),
                        list == null ? 0 : list.getCursor(), list != null && list.getHasMore());
            }
        });
    }
}
