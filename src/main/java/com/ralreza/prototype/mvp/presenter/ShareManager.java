/*
 * Fetches share content for a type, id and platform from the server, then opens a WeChat share
 * with its title, description and url. For Platform.all a dialog lists the platforms and the
 * user's pick decides chat or timeline; any other platform is sent straight away. The attached
 * fragment supplies the activity and the HUD, which is hidden once the answer arrives.
 */
package com.ralreza.prototype.mvp.presenter;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.data.proto.ShareProto.Platform;
import com.ralreza.prototype.data.proto.ShareProto.ShareContent;
import com.ralreza.prototype.data.proto.ShareProto.ShareRequest;
import com.ralreza.prototype.error.ErrorHandler;
import com.ralreza.prototype.network.HttpClient;
import com.ralreza.prototype.ui.base.BaseFragment;

import javax.inject.Inject;

import wechat.WeChat;

/**
 * Shares a thing through WeChat: asks the server what to share, then hands it to a chat or the
 * timeline; for all platforms the user picks one. The fragment's HUD is hidden on the answer.
 */
public class ShareManager {

    private final HttpClient httpClient;
    private BaseFragment fragment;

    @Inject
    public ShareManager(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public void attach(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public void share(int shareType, long id, Platform platform) {
        ShareRequest request = ShareRequest.newBuilder()
                .setShareType(shareType).setId(id).setPlatform(platform).build();
        httpClient.request("share/getContent", request, ShareContent.parser(), (content, exception) -> {
            // With no fragment, or a fragment detached from its activity, the answer is dropped
            // and the HUD is left as it is.
            Activity activity = fragment == null ? null : fragment.getActivity();
            if (activity == null) {
                return;
            }
            fragment.hideHUD();
            if (content == null) {
                ErrorHandler.handle(activity, exception);
            } else if (platform == Platform.all) {
                // Picking item index 1 of share_platforms shares to the timeline; any other index
                // shares to a chat.
                new AlertDialog.Builder(activity).setItems(R.array.share_platforms,
                        (dialog, which) -> send(activity, content, which == 1)).show();
            } else {
                // Only Platform.timeline goes to the timeline; every other single platform is
                // shared to a chat.
                send(activity, content, platform == Platform.timeline);
            }
        });
    }

    private static void send(Activity activity, ShareContent content, boolean timeline) {
        WeChat.share(activity, content.getTitle(), content.getDescription(), content.getUrl(),
                timeline);
    }
}
