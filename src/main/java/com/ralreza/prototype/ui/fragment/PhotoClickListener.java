package com.ralreza.prototype.ui.fragment;

import android.Manifest;
import android.view.View;

/**
 * The sheet's camera: asks for the camera permission (request 27); with it, the camera opens.
 */
class PhotoClickListener implements View.OnClickListener {

    private final UserInfoFragment fragment;

    PhotoClickListener(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Closes the sheet before asking. The permission result must match request code 27 for the
        // camera to open.
        fragment.dismiss();
        fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, 27);
    }
}
