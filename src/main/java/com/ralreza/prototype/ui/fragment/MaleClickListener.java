/*
 * On a tap, stores a gender code and its label, saves the profile and shows the label, then calls
 * the fragment's dismiss.
 */
package com.ralreza.prototype.ui.fragment;

import android.view.View;

import com.ralreza.news.zhenbaoxie.R;

/**
 * Saves and shows the sex; it is the gender of the avatar's placeholder too.
 */
class MaleClickListener implements View.OnClickListener {

    private final UserInfoFragment fragment;
    private final int gender;
    private final int sexId;

    /**
     * Gender code 1 with the male label; FemaleClickListener passes 2 instead.
     */
    MaleClickListener(UserInfoFragment fragment) {
        this(fragment, 1, R.string.male);
    }

    MaleClickListener(UserInfoFragment fragment, int gender, int sexId) {
        this.fragment = fragment;
        this.gender = gender;
        this.sexId = sexId;
    }

    @Override
    public void onClick(View v) {
        // The label is read at tap time from the fragment's resources, and the same text goes into
        // the profile and the shown field.
        String sex = fragment.getString(sexId);
        fragment.configManager.setGender(gender);
        fragment.profileEditor.setSex(sex);
        fragment.avatarPresenter.saveProfile(fragment.profileEditor.build());
        fragment.sexView.setText(sex);
        fragment.dismiss();
    }
}
