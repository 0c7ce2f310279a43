/*
 * Keeps a search bar, a list of past keywords and a child area for results. Typing schedules a
 * search 800 ms after the last change, any editor action searches at once, and the keyword chips
 * and the calendar, confirm, cancel, clear and action buttons share one click listener. Each
 * search trims the keyword, moves it to the front of the stored history, cuts the history back to
 * ten, redraws the chips, hides the keyboard and swaps in a new search feed fragment. One
 * main-thread handler holds the pending typed search, and both a search and the view's teardown
 * cancel it.
 */
package com.ralreza.prototype.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.view.TimePickerView;
import com.ralreza.library.utils.SoftInputUtils;
import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.base.HistoryStore;
import com.ralreza.prototype.data.proto.FeedProto.Channel;
import com.ralreza.prototype.ui.base.BaseFragment;

import dagger.android.support.AndroidSupportInjection;

import java.util.List;

import javax.inject.Inject;

/**
 * Searches articles by keyword, as typed (after a pause, or at once with the search key) or
 * picked from the history, or by day; the results show below the history.
 */
public class SearchFragment extends BaseFragment {

    /**
     * Cap on stored keywords: with ten kept, an eleventh distinct search drops the oldest entry,
     * at index 10.
     */
    private static final int MAX_KEYWORDS = 10;

    @Inject
    HistoryStore historyStore;

    EditText searchBarView;
    ViewGroup historyView;
    View historyLayout;
    TimePickerView timePicker;
    List<String> historyKeywords;

    private SearchClickListener clickListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The pending typed search runs on the main thread and reads the bar's text when it fires, not
     * when it was scheduled.
     */
    private final Runnable searchTyped = () -> search(searchBarView.getText().toString());

    final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit restarts the 800 ms wait, so a search runs only after a pause in typing;
            // clearing the bar cancels the pending search without starting a new one.
            handler.removeCallbacks(searchTyped);
            if (s.length() > 0) {
                handler.postDelayed(searchTyped, 800);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    public void onAttach(Context context) {
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchBarView = view.findViewById(R.id.search_bar);
        historyView = view.findViewById(R.id.history_view);
        historyLayout = view.findViewById(R.id.history_layout);
        // The listener must exist before showHistory, which attaches it to every keyword chip.
        clickListener = new SearchClickListener(this);
        for (int id : new int[]{R.id.calendar, R.id.confirm, R.id.cancel, R.id.clear, R.id.action}) {
            view.findViewById(id).setOnClickListener(clickListener);
        }
        searchBarView.addTextChangedListener(textWatcher);
        // Any editor action, not only the search key, searches at once and consumes the event.
        searchBarView.setOnEditorActionListener((v, actionId, event) -> {
            search(v.getText().toString());
            return true;
        });
        // search edits this list in place and saves the whole list back to the store.
        historyKeywords = historyStore.getKeywords();
        showHistory();
    }

    @Override
    public void onDestroyView() {
        // Keeps a queued typed search from running after the views are gone.
        handler.removeCallbacks(searchTyped);
        super.onDestroyView();
    }

    void search(String keyword) {
        // Cancels any queued typed search so the same text is not searched a second time.
        handler.removeCallbacks(searchTyped);
        keyword = keyword.trim();
        // Blank or whitespace-only input leaves the history and the results unchanged.
        if (keyword.isEmpty()) {
            return;
        }
        // Removing the keyword first keeps each keyword once, so searching an existing keyword
        // moves it to the front instead of adding a duplicate.
        historyKeywords.remove(keyword);
        historyKeywords.add(0, keyword);
        // At most one extra entry can exist here, so a single removal brings the list back to the
        // cap.
        if (historyKeywords.size() > MAX_KEYWORDS) {
            historyKeywords.remove(MAX_KEYWORDS);
        }
        historyStore.saveKeywords(historyKeywords);
        showHistory();
        SoftInputUtils.hideKeyboard(searchBarView);
        // replace, not add, so the results area holds only the feed for the newest search.
        getChildFragmentManager().beginTransaction().replace(R.id.search_results,
                ArticleFeedFragment.newSearchInstance(keyword, Channel.Type.normal)).commit();
    }

    private void showHistory() {
        // The chips are rebuilt from scratch each time, so their order always matches
        // historyKeywords.
        historyView.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (String keyword : historyKeywords) {
            TextView item = (TextView) inflater.inflate(R.layout.item_keyword, historyView, false);
            item.setText(keyword);
            // The keyword is also stored as the view's tag, which the shared click listener
            // receives along with the view.
            item.setTag(keyword);
            item.setOnClickListener(clickListener);
            historyView.addView(item);
        }
        // The whole history section hides when there are no keywords.
        historyLayout.setVisibility(historyKeywords.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
