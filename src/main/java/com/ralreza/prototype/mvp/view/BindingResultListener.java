package com.ralreza.prototype.mvp.view;

/**
 * This is called on the main thread. Type 1 also covers a sign-in that failed before the server
 * was asked.
 */
public interface BindingResultListener {

    /**
     * A WeChat binding's answer: the text to tell the user, or the exception.
     *
     * @param type 1 bound through the WeChat app, 2 by mini program data
     */
    void onBindingCallback(int type, String miniData, Exception exception);

    /** What the app tells the sign-in service of itself. */
    String getPackageExtraInfo();
}
