/*
 * Turns the date picked in the picker into a day string and runs the search fragment's search with
 * it, reaching the fragment through the owning click listener.
 */
package com.ralreza.prototype.ui.fragment;

import android.view.View;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A picked date searches the articles of that day.
 */
class SearchDateSelectListener implements OnTimeSelectListener {

    private final SearchClickListener listener;

    SearchDateSelectListener(SearchClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        // The root locale keeps the digits and the yyyy-MM-dd shape the same on every device, and
        // the day string goes through search like a typed keyword, so it also joins the history.
        listener.fragment.search(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(date));
    }
}
