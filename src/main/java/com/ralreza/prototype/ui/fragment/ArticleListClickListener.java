/*
 * Sends clicks from the article list's views to the owning BaseArticleListFragment by view id. Any
 * id not listed falls through to onArticleClick, so one listener can serve both the fixed buttons
 * and the article rows.
 */
package com.ralreza.prototype.ui.fragment;

import android.view.View;

import com.ralreza.news.zhenbaoxie.R;

class ArticleListClickListener implements View.OnClickListener {
    final BaseArticleListFragment fragment;

    ArticleListClickListener(BaseArticleListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.do_refresh:
                // The list returns to its first item before the refresh layout starts refreshing.
                fragment.articlesListView.scrollToPosition(0);
                fragment.refreshLayout.autoRefresh();
                break;
            case R.id.w:
                fragment.shareToWechat(v);
                break;
            case R.id.f:
                fragment.shareToTimeline(v);
                break;
            case R.id.share:
                fragment.share(v);
                break;
            case R.id.change_city:
                fragment.changeCity();
                break;
            case R.id.change_to_located:
                fragment.changeToLocatedCity();
                break;
            case R.id.to_auth:
                // Login is opened with the fragment's activity and null for every other argument.
                fragment.navigator.openLogin(fragment.getMainActivity(), null, null, null, null);
                break;
            default:
                fragment.onArticleClick(v);
                break;
        }
    }
}
