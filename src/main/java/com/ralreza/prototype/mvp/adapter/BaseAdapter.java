/*
 * Turns a list of Article messages into RecyclerView rows. Each row's view type is its ItemType
 * number, and onCreateViewHolder maps that number back to a layout: the login and last-load types
 * have their own layouts, and every other type gets an article layout chosen by the list style.
 * The shared click listener goes on article rows and on any CLICKABLE child a layout holds, while
 * the long-click listener goes on article rows only. Binding hands each Article to
 * BaseViewHolder.bindItem, which tags the row and its buttons so the listeners can tell rows
 * apart.
 */
package com.ralreza.prototype.mvp.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.data.proto.FeedProto.Article;
import com.ralreza.prototype.data.proto.FeedProto.ArticleList;
import com.ralreza.prototype.mvp.adapter.holder.BaseViewHolder;

import java.util.List;

/**
 * The article list: a view type per row type (its ItemType number), every clickable view
 * handled by one click listener.
 */
public class BaseAdapter<VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Ids looked up in every new row; a layout without one of them just skips it, so one list
     * serves all row layouts.
     */
    private static final int[] CLICKABLE = {R.id.w, R.id.f, R.id.share, R.id.to_auth, R.id.do_refresh};

    private final List<Article> articles;
    private final ArticleList.Style style;
    private final View.OnClickListener clickListener;
    private final View.OnLongClickListener longClickListener;

    public BaseAdapter(List<Article> articles, ArticleList.Style style,
                       View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        this.articles = articles;
        this.style = style;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    protected Article getItem(int position) {
        return articles.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list reads as zero rows, so getItem is never called on it.
        return articles == null ? 0 : articles.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The proto enum number doubles as the view type and comes back to onCreateViewHolder; for
        // example, a loginItem row yields loginItem_VALUE.
        return getItem(position).getType().getNumber();
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the login and last-load types are not article rows.
        boolean article = viewType != Article.ItemType.loginItem_VALUE
                && viewType != Article.ItemType.lastLoadItem_VALUE;
        // Layout choice: login gives item_article_login and last-load gives
        // item_article_last_load; any other type gives item_history when the style is history,
        // else item_article.
        int layout = !article ? (viewType == Article.ItemType.loginItem_VALUE
                ? R.layout.item_article_login : R.layout.item_article_last_load)
                : style == ArticleList.Style.history ? R.layout.item_history : R.layout.item_article;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // Non-article rows get no row-level listeners, so only their CLICKABLE children react to
        // taps.
        if (article) {
            view.setOnClickListener(clickListener);
            view.setOnLongClickListener(longClickListener);
        }
        for (int id : CLICKABLE) {
            View child = view.findViewById(id);
            if (child != null) {
                child.setOnClickListener(clickListener);
            }
        }
        // Every holder is a plain BaseViewHolder, whatever VH is.
        return (VH) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // bindItem sets the title and tags the row with this Article so click handlers can read it
        // back.
        holder.bindItem(getItem(position));
    }
}
