/*
 * Handles clicks in MineFragment by view id and view tag. The w and f ids share the tagged
 * Article, each to its own platform constant, and show the HUD. Any other id opens the tag's
 * target, either a Route or an Article. A view whose tag fits none of these does nothing.
 */
package com.ralreza.prototype.ui.fragment.mine;

import android.view.View;

import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.data.proto.FeedProto.Article;
import com.ralreza.prototype.data.proto.RouteProto;
import com.ralreza.prototype.data.proto.ShareProto;

class MineClickListener implements View.OnClickListener {
    final MineFragment fragment;

    MineClickListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.w:
                // If the tag is not an Article, the click is ignored and no HUD is shown.
                Object tagObj = v.getTag();
                if(tagObj instanceof Article) {
                    Article article = (Article) tagObj;
                    fragment.shareManager.share(article.getShareType(), article.getId(), ShareProto.Platform.wechat);
                    fragment.showHUD();
                }
                break;
            case R.id.f:
                tagObj = v.getTag();
                if(tagObj instanceof Article) {
                    Article article = (Article) tagObj;
                    fragment.shareManager.share(article.getShareType(), article.getId(), ShareProto.Platform.timeline);
                    fragment.showHUD();
                }
                break;
            default:
                Object tag = v.getTag();
                // A Route tag is checked before an Article tag. An article opens from its protobuf
                // bytes.
                if(tag instanceof RouteProto.Route) {
                    fragment.navigator.openRoute(fragment.getMainActivity(), (RouteProto.Route) tag);
                } else if(tag instanceof Article) {
                    Article article = (Article) tag;
                    fragment.navigator.openArticle(fragment.getMainActivity(), article.toByteString());
                }
                break;
        }
    }
}
