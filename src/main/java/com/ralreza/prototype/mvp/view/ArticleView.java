package com.ralreza.prototype.mvp.view;

import com.ralreza.prototype.data.proto.FeedProto.Channel;

import java.util.List;

/**
 * This is called on the main thread, and only while attached to ArticlePresenter.
 */
public interface ArticleView {

    /**
     * Exactly one of channels and exception is set.
     */
    void onArticlesLoaded(List<Channel> channels, Exception exception);
}
