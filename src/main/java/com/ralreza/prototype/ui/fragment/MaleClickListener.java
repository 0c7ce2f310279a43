package com.ralreza.prototype.ui.fragment;

import android.view.View;

import com.ralreza.news.zhenbaoxie.R;

/**
 * Saves and shows the sex; it is the gender of the avatar's placeholder too.
 */
class MaleClickListener implements View.OnClickListener {

    private final UserInfoFragment fragment;

    MaleClickListener(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String sex = fragment.getString(R.string.male);
        fragment.configManager.setGender(1);
        fragment.profileEditor.setSex(sex);
        fragment.avatarPresenter.saveProfile(fragment.profileEditor.build());
        fragment.sexView.setText(sex);
        fragment.dismiss();
    }
}
