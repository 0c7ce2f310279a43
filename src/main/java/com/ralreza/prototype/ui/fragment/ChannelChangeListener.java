/*
 * A video channel switches to the tab that MainActivity.showVideoTab returns, so the host must be
 * MainActivity; any other channel stays on this fragment. The channel id is set before
 * selectCurrentTab, so the selection sees the new id.
 */
package com.ralreza.prototype.ui.fragment;

import com.ralreza.prototype.data.proto.FeedProto.Channel;
import com.ralreza.prototype.ui.MainActivity;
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
        ArticleFragment tab = channel.getIsVideo() ? ((MainActivity) fragment.getActivity()).showVideoTab() : fragment;
        tab.currentChannelId = channel.getId();
        tab.selectCurrentTab();
    }
}
