/*
 * Handles clicks on browse-history rows, which carry their Article as the view tag; views without
 * an Article tag are ignored. The share button shares to all platforms, and any other view opens
 * the article, passed as protobuf bytes.
 */
package com.ralreza.prototype.ui.fragment;

import android.view.View;

import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.data.proto.FeedProto.Article;
import com.ralreza.prototype.data.proto.ShareProto;

class HistoryClickListener implements View.OnClickListener {
    final HistoryBrowseFragment fragment;

    HistoryClickListener(HistoryBrowseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if(v.getTag() instanceof Article) {
            Article article = (Article) v.getTag();
            if(v.getId() == R.id.share) {
                fragment.shareManager.share(article.getShareType(), article.getId(), ShareProto.Platform.all);
            } else {
                fragment.navigator.openArticle(fragment.getMainActivity(), article.toByteString());
            }
        }
    }
}
