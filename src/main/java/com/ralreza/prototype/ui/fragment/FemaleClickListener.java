package com.ralreza.prototype.ui.fragment;

import android.view.View;

import com.ralreza.news.zhenbaoxie.R;

/**
 * Saves and shows the sex; it is the gender of the avatar's placeholder too.
 */
class FemaleClickListener implements View.OnClickListener {

    private final UserInfoFragment fragment;

    FemaleClickListener(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String sex = fragment.getString(R.string.female);
        fragment.configManager.setGender(2);
        fragment.profileEditor.setSex(sex);
        fragment.avatarPresenter.saveProfile(fragment.profileEditor.build());
        fragment.sexView.setText(sex);
        fragment.dismiss();
    }
}
