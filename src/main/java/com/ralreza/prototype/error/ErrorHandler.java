package com.ralreza.prototype.error;

import android.content.Context;

import com.ralreza.news.zhenbaoxie.R;

import common.library.android.util.ToastUtils;

import java.io.IOException;

/**
 * Tells the user what went wrong: the server's message, or that the network failed.
 */
public final class ErrorHandler {

    private ErrorHandler() {
    }

    public static void handle(Context context, Exception exception) {
        // IOException means no answer came; any other exception, such as NetworkException, carries
        // the server's text. The exception must not be null.
        String message = exception instanceof IOException
                ? context.getString(R.string.network_error) : exception.getLocalizedMessage();
        ToastUtils.show(context, message);
    }
}
