/*
 * Passes each checked change, with the same button and new state, straight to the setting
 * fragment's own onCheckedChanged handler.
 */
package com.ralreza.prototype.ui.fragment;

import android.widget.CompoundButton;

class NoticeCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    private final SettingFragment target;

    NoticeCheckedChangeListener(SettingFragment_ViewBinding binding, SettingFragment target) {
        this.target = target;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
    }
}
