/*
 * Reads the channel config from the user repository at tap time, parses the user info bytes
 * embedded in it, and opens the rule URL found there.
 */
package com.ralreza.prototype.ui.fragment.mine;

import android.view.View;

import com.google.protobuf.InvalidProtocolBufferException;
import com.ralreza.prototype.data.proto.UserProto.ChannelData;
import com.ralreza.prototype.data.proto.UserProto.UserInfoParser;

/**
 * The first cash block's rule link: opens the rule page that the config names.
 */
class CheckRuleClickListener implements View.OnClickListener {

    private final MineFragment fragment;

    CheckRuleClickListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ChannelData config = fragment.userRepository.getChannelData();
        try {
            // With no config, no page opens.
            if (config != null) {
                // Bytes that fail to parse land in the catch below, and the tap then does nothing.
                fragment.navigator.openUrl(v.getContext(),
                        UserInfoParser.parseFrom(config.getUserInfo()).getRuleUrl());
            }
        } catch (InvalidProtocolBufferException ignored) {
            // no rule page
        }
    }
}
