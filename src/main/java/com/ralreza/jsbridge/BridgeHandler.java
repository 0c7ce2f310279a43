package com.ralreza.jsbridge;

/**
 * Takes a page's call to the handler's name; the callback answers the page.
 */
public interface BridgeHandler {

    /**
     * Runs on the main thread; if respond is never called, the page gets no answer.
     */
    void handle(String data, Callback callback);

    interface Callback {
        void respond(String data);
    }
}
