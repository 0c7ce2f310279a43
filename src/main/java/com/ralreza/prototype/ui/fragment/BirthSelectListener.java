package com.ralreza.prototype.ui.fragment;

import android.view.View;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.ralreza.prototype.event.UserEvent;

import java.util.Date;

/**
 * Saves the picked birthday; the profile shows it on the type 4 event that carries it.
 */
class BirthSelectListener implements OnTimeSelectListener {

    private final UserInfoFragment fragment;

    BirthSelectListener(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        // Stored in seconds: 1,000,000,000,000 ms becomes 1,000,000,000.
        fragment.profileEditor.setBirthday(date.getTime() / 1000);
        fragment.avatarPresenter.saveProfile(fragment.profileEditor.build());
        // The event carries the Date itself, so the profile can show it without reading the
        // editor.
        fragment.eventBusHelper.post(new UserEvent(4, date));
    }
}
