package com.ralreza.prototype.event;

import android.net.Uri;

import java.util.Date;

/**
 * What changed for the user: 3 user info, 4 signed in or out, 5 read data, 6 a cropped avatar.
 */
public class UserEvent {

    /**
     * AppHelper posts 4 on sign-in and on logout, and 6 with the URI after a crop.
     */
    private final int type;
    private final Object data;

    public UserEvent(int type) {
        this(type, null);
    }

    /**
     * data may be any object; the getters below return it only when its class matches.
     */
    public UserEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    /** The picked birthday of a type 4 event from the profile, or null. */
    public Date getDate() {
        return data instanceof Date ? (Date) data : null;
    }

    /** The cropped avatar of a type 6 event, or null. */
    public Uri getUri() {
        return data instanceof Uri ? (Uri) data : null;
    }
}
