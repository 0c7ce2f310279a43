package com.ralreza.prototype.mvp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.data.proto.FeedProto.Article;

/**
 * A row of the article list: its title, and the article as the tag of the row and its buttons.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * The bound article is set as the tag of these views, so a click on one can reach it through
     * getTag.
     */
    private static final int[] TAGGED = {R.id.w, R.id.f, R.id.share};

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void bindItem(Object item) {
        // Anything but an Article leaves the row as it was, including the tags it already had.
        if (!(item instanceof Article)) {
            return;
        }
        Article article = (Article) item;
        // Tags are set on every bind, since a recycled row still carries the article it last
        // showed.
        itemView.setTag(article);
        for (int id : TAGGED) {
            View view = itemView.findViewById(id);
            if (view != null) {
                view.setTag(article);
            }
        }
        TextView title = itemView.findViewById(R.id.article_title);
        if (title != null) {
            title.setText(article.getTitle());
        }
    }
}
