/*
 * Saves the typed nickname in the profile, shows it, then calls the fragment's dismiss.
 */
package com.ralreza.prototype.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.ralreza.news.zhenbaoxie.R;

/**
 * Saves and shows the nickname typed in the sheet.
 */
class NicknameConfirmClickListener implements View.OnClickListener {

    private final UserInfoFragment fragment;
    private final View editView;

    NicknameConfirmClickListener(UserInfoFragment fragment, View editView) {
        this.fragment = fragment;
        this.editView = editView;
    }

    @Override
    public void onClick(View v) {
        // The text is read from editView at tap time, not when the listener is built, so the
        // latest typing counts; an empty field saves an empty nickname.
        String nickname = ((TextView) editView.findViewById(R.id.nickname_view)).getText().toString();
        fragment.profileEditor.setNickname(nickname);
        fragment.avatarPresenter.saveProfile(fragment.profileEditor.build());
        fragment.nickNameView.setText(nickname);
        fragment.dismiss();
    }
}
