/*
 * Requests the channels of one Channel.Type from feed/channels and passes them, or the failure, to
 * the ArticleView given to attach. The view must be attached before loadArticles, and after
 * destroy the answer is dropped.
 */
package com.ralreza.prototype.mvp.presenter;

import com.ralreza.prototype.data.proto.FeedProto.Channel;
import com.ralreza.prototype.data.proto.FeedProto.ChannelList;
import com.ralreza.prototype.data.proto.FeedProto.ChannelRequest;
import com.ralreza.prototype.mvp.view.ArticleView;
import com.ralreza.prototype.network.HttpClient;

import javax.inject.Inject;

/**
 * Loads the channels of a tab host.
 */
public class ArticlePresenter {

    private final HttpClient httpClient;
    private ArticleView view;

    @Inject
    public ArticlePresenter(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public void attach(ArticleView view) {
        this.view = view;
    }

    public void destroy() {
        view = null;
    }

    public void loadArticles(Channel.Type type) {
        ChannelRequest request = ChannelRequest.newBuilder().setType(type).build();
        httpClient.request("feed/channels", request, ChannelList.parser(), (list, exception) -> {
            if (view != null) {
                // On failure the view sees null channels together with the exception.
                view.onArticlesLoaded(list == null ? null : list.getChannelsList(), exception);
            }
        });
    }
}
