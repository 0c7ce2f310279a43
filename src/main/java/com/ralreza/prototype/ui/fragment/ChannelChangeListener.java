package com.ralreza.prototype.ui.fragment;

import com.ralreza.prototype.data.proto.FeedProto.Channel;
import com.ralreza.prototype.ui.dialog.ArticleChannelsDialog;

/**
 * The channel picker's choice: selects the channel's tab.
 */
class ChannelChangeListener implements ArticleChannelsDialog.OnChannelChangeListener {

    private final ArticleFragment fragment;

    ChannelChangeListener(ArticleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChannelChange(Channel channel) {
        fragment.currentChannelId = channel.getId();
        fragment.selectCurrentTab();
    }
}
