/*
 * Lists the articles held by HistoryStore in a RecyclerView; taps go to HistoryClickListener and
 * shares go through ShareManager. The list is refilled on every resume, so articles opened
 * elsewhere appear when the user comes back.
 */
package com.ralreza.prototype.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.base.AppHelper;
import com.ralreza.prototype.base.HistoryStore;
import com.ralreza.prototype.data.proto.FeedProto.Article;
import com.ralreza.prototype.data.proto.FeedProto.ArticleList;
import com.ralreza.prototype.mvp.adapter.BaseAdapter;
import com.ralreza.prototype.mvp.adapter.holder.BaseViewHolder;
import com.ralreza.prototype.mvp.presenter.ShareManager;
import com.ralreza.prototype.ui.base.BaseFragment;

import dagger.android.support.AndroidSupportInjection;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The articles the user opened, newest first.
 */
public class HistoryBrowseFragment extends BaseFragment {

    @Inject
    ShareManager shareManager;

    @Inject
    AppHelper navigator;

    @Inject
    HistoryStore historyStore;

    private final List<Article> articles = new ArrayList<>();
    private BaseAdapter<BaseViewHolder> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history;
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, so the fields are set before onViewCreated uses
        // shareManager and onResume uses historyStore.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView list = view.findViewById(R.id.history_list);
        list.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // The adapter is built once over the articles field; onResume refills that same list in
        // place rather than swapping in a new one.
        adapter = new BaseAdapter<>(articles, ArticleList.Style.history,
                new HistoryClickListener(this), null);
        list.setAdapter(adapter);
        shareManager.attach(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first keeps entries from doubling on every resume.
        articles.clear();
        articles.addAll(historyStore.getArticles());
        adapter.notifyDataSetChanged();
    }
}
