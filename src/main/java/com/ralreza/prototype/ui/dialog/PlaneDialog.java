package com.ralreza.prototype.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * A plain question: title, message, up to three buttons, all told to one callback.
 */
public class PlaneDialog extends DialogFragment {

    /**
     * View and callback live in fields, not the arguments, so a recreated dialog shows without
     * them.
     */
    private View view;
    private DialogInterface.OnClickListener callback;

    /**
     * @param tag the fragment's tag, or null
     * @param view a view under the message, or null
     * @param neutral the neutral button's text, or null for none
     */
    public static PlaneDialog show(FragmentManager manager, String tag, View view, String title,
                                   String message, String neutral, String positive,
                                   String negative, boolean cancelable,
                                   boolean canceledOnTouchOutside,
                                   DialogInterface.OnClickListener callback) {
        Bundle args = new Bundle();
        // Order matters: 0 title, 1 message, 2 neutral, 3 positive, 4 negative, as onCreateDialog
        // reads them.
        args.putStringArray("texts", new String[]{title, message, neutral, positive, negative});
        args.putBoolean("outside", canceledOnTouchOutside);
        PlaneDialog dialog = new PlaneDialog();
        dialog.setArguments(args);
        // The fragment's cancelable covers the back key; canceledOnTouchOutside is applied to the
        // built dialog.
        dialog.setCancelable(cancelable);
        dialog.view = view;
        dialog.callback = callback;
        dialog.show(manager, tag == null ? PlaneDialog.class.getSimpleName() : tag);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] texts = getArguments().getStringArray("texts");
        // A null positive or negative text leaves that button out too, as for neutral; all three
        // buttons share one callback.
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(texts[0])
                .setMessage(texts[1]).setView(view).setNeutralButton(texts[2], callback)
                .setPositiveButton(texts[3], callback).setNegativeButton(texts[4], callback)
                .create();
        // Set on the built dialog because the builder has no option for it.
        dialog.setCanceledOnTouchOutside(getArguments().getBoolean("outside"));
        return dialog;
    }
}
