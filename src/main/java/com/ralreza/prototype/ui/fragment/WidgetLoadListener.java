package com.ralreza.prototype.ui.fragment;

import android.view.View;

import com.ralreza.prototype.data.proto.FeedProto.Channel;
import com.ralreza.prototype.ui.widget.NavigationLayout;

import common.infra.base.util.ImageFetcher;

/**
 * Fetches a channel widget's icon; the fragment shows the widget once the icon is there.
 */
class WidgetLoadListener implements NavigationLayout.OnLoadWidgetListener {

    private final ArticleFragment fragment;

    WidgetLoadListener(ArticleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadWidget(View itemView, Channel.Widget widget, int position) {
        // The fetched icon goes to a callback holding the tab view, widget and position, so it can
        // find its tab when the fetch ends.
        ImageFetcher.fetch(widget.getIcon(), fragment.new WidgetImageCallback(itemView, widget, position));
    }
}
