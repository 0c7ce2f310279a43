/*
 * Wraps a caller-built view in a dialog pinned to the bottom edge at full width. The view is kept
 * in a field, not in the arguments, so a dialog rebuilt from saved state has nothing to show and
 * closes itself. show and dismiss both check isAdded, so calling either twice in a row does
 * nothing extra.
 */
package com.ralreza.prototype.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The bottom sheet: shows one content view at a time, at the bottom of the screen.
 */
public class ChooseTextSizeDialog extends DialogFragment {

    private View content;
    private boolean inputChange;

    public static ChooseTextSizeDialog newInstance(View content) {
        ChooseTextSizeDialog dialog = new ChooseTextSizeDialog();
        dialog.content = content;
        return dialog;
    }

    /**
     * @param inputChange whether the content takes text, so the keyboard shows with it
     */
    public void setContent(View content, boolean inputChange) {
        this.content = content;
        this.inputChange = inputChange;
        // While the dialog is showing, the new view replaces the old one at once, but inputChange
        // only takes effect the next time onCreateDialog runs.
        if (getDialog() != null) {
            getDialog().setContentView(content);
        }
    }

    public void show(FragmentManager manager) {
        if (!isAdded()) {
            show(manager, ChooseTextSizeDialog.class.getSimpleName());
        }
    }

    @Override
    public void dismiss() {
        if (isAdded()) {
            super.dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext());
        if (content == null) {
            // made again from saved state, without its content: nothing to show
            dismissAllowingStateLoss();
            return dialog;
        }
        // A view can have only one parent, so it is detached from a previous dialog or layout
        // before setContentView attaches it again.
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (inputChange) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        return dialog;
    }
}
