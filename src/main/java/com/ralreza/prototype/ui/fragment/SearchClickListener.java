/*
 * Handles clicks on the search screen's views by id, working on the fields of the owning
 * SearchFragment. The calendar and confirm ids open a date picker that is built once and cached in
 * fragment.timePicker. A history keyword row fills the search bar and searches at once, and clear
 * empties the stored history and hides its section.
 */
package com.ralreza.prototype.ui.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.ralreza.library.utils.SoftInputUtils;
import com.ralreza.news.zhenbaoxie.R;

import java.util.Calendar;
import java.util.Date;

class SearchClickListener implements View.OnClickListener {
    final SearchFragment fragment;

    SearchClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.calendar:
                // The keyboard is hidden before the picker is shown over the screen.
                SoftInputUtils.hideKeyboard(fragment.searchBarView);
                // falls through to open the date picker
            case R.id.confirm:
                showDatePicker();
                break;
            case R.id.cancel:
                SoftInputUtils.resetInput(fragment.searchBarView);
                break;
            case R.id.keyword_item:
                onHistoryTagClick(v);
                break;
            case R.id.clear:
                // The in-memory list is emptied and then saved, so the persisted history is empty
                // too before the views are removed.
                fragment.historyKeywords.clear();
                fragment.historyStore.saveKeywords(fragment.historyKeywords);
                fragment.historyView.removeAllViews();
                fragment.historyLayout.setVisibility(View.GONE);
                break;
            case R.id.action:
                FragmentActivity activity = fragment.getActivity();
                if(activity != null)
                    activity.onBackPressed();
                break;
        }
    }

    private void showDatePicker() {
        // Built on first use only. The latest selectable date is the moment of that first build,
        // since selectedDate is not updated afterwards.
        if(fragment.timePicker == null) {
            Calendar selectedDate = Calendar.getInstance();
            fragment.timePicker = new TimePickerBuilder(fragment.getContext(), new SearchDateSelectListener(this))
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setRangDate(null, selectedDate)
                    .build();
        }
        // Each time the picker is shown it starts at the current time, not at the last selection.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        fragment.timePicker.setDate(calendar);
        fragment.timePicker.show();
    }

    private void onHistoryTagClick(View v) {
        String keyword = (String) v.getTag();
        // The watcher is detached while the text is set, so filling in the keyword does not
        // trigger its handling; search is then called directly.
        fragment.searchBarView.removeTextChangedListener(fragment.textWatcher);
        fragment.searchBarView.setText(keyword);
        // Puts the cursor after the last character, for example at 5 for a five-letter keyword.
        fragment.searchBarView.setSelection(keyword.length());
        fragment.searchBarView.addTextChangedListener(fragment.textWatcher);

        fragment.search(keyword);
    }
}
