package com.ralreza.prototype.ui.fragment;

import android.Manifest;
import android.view.View;

/**
 * The sheet's album: asks for the storage permission (request 26); with it, the album opens.
 */
class PictureClickListener implements View.OnClickListener {

    private final UserInfoFragment fragment;

    PictureClickListener(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Closes the sheet before asking. The permission result must match request code 26 for the
        // album to open.
        fragment.dismiss();
        fragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 26);
    }
}
