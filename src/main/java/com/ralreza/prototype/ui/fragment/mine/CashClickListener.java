/*
 * Handles clicks on MineFragment's first-cash entries, which store their Cash under the
 * R.id.first_cash_tag key rather than the plain view tag. The Cash type picks the action: open a
 * route, open hong bao, or start a share and show the HUD. Types without a case, and views without
 * a Cash tag, do nothing.
 */
package com.ralreza.prototype.ui.fragment.mine;

import android.view.View;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.data.proto.CashProto.FirstCashInfo.Cash;
import com.ralreza.prototype.data.proto.ShareProto;
import com.ralreza.prototype.data.proto.UserProto;

class CashClickListener implements View.OnClickListener {
    final MineFragment fragment;

    CashClickListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag(R.id.first_cash_tag);
        if(tag instanceof Cash) {
            Cash cash = (Cash) tag;
            switch (cash.getType()) {
                case sign:
                    // The route is not in the Cash itself. It comes from the sign info bytes in
                    // the user repository's channel data.
                    UserProto.ChannelData channelData = fragment.userRepository.getChannelData();
                    if(channelData != null) {
                        ByteString signInfo = channelData.getSignInfo();
                        // Missing channel data or empty sign info ends the click with no
                        // navigation.
                        if(signInfo != null && !signInfo.isEmpty()) {
                            try {
                                UserProto.UserInfoParser infoParser = UserProto.UserInfoParser.parseFrom(signInfo);
                                fragment.navigator.openRoute(v.getContext(), infoParser.getRoute());
                            } catch (InvalidProtocolBufferException e) {
                                // A parse failure only prints the stack trace, and no route opens.
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case hongBao:
                    fragment.navigator.openHongBao(v.getContext());
                    break;
                case invite:
                    // Both share cases pass a fixed share type with id 0 to all platforms.
                    fragment.shareManager.share(2049, 0, ShareProto.Platform.all);
                    fragment.showHUD();
                    break;
                case article:
                    fragment.shareManager.share(3300, 0, ShareProto.Platform.all);
                    fragment.showHUD();
                    break;
            }
        }
    }
}
