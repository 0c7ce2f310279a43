/*
 * Messages go to a handler bound to the main looper, which gives each one to whatever callback is
 * set when it is delivered. A message delivered while no callback is set is dropped. release()
 * removes queued messages before clearing the callback.
 */
package com.ralreza.library.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import javax.inject.Inject;

/**
 * Hands messages to its callback on the main thread, at once or after a delay.
 */
public class BasePresenter {

    public interface Callback {
        void handleMessage(Message msg);
    }

    private Callback callback;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The callback is read at delivery, not at sending, so a message sent before
            // setCallback reaches the callback set later.
            if (callback != null) {
                callback.handleMessage(msg);
            }
        }
    };

    @Inject
    public BasePresenter() {
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }

    public boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public boolean sendMessage(int what, Object obj) {
        return handler.sendMessage(handler.obtainMessage(what, obj));
    }

    public void removeMessages(int what) {
        handler.removeMessages(what);
    }

    public void removeAllMessages() {
        // A null token removes every pending message and posted runnable of this handler.
        handler.removeCallbacksAndMessages(null);
    }

    public void release() {
        removeAllMessages();
        callback = null;
    }
}
