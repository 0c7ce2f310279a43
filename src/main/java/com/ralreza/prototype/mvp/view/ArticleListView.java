package com.ralreza.prototype.mvp.view;

import com.ralreza.prototype.data.proto.FeedProto.Article;

import java.util.List;

/**
 * This is called on the main thread. On failure the cursor is 0 and hasMore is false.
 */
public interface ArticleListView {

    /**
     * A page of articles, the cursor to page on from and whether older ones remain; or the
     * exception, with no articles.
     */
    void onArticlesLoaded(Exception ex, List<Article> articles, long cursor, boolean hasMore);
}
