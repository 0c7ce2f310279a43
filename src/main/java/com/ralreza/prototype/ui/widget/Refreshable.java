package com.ralreza.prototype.ui.widget;

import android.graphics.drawable.Animatable;

/**
 * A page that refreshes when its tab is tapped again.
 */
public interface Refreshable {

    /**
     * @param animatable the tab's animation while refreshing, or null
     */
    void startRefresh(Animatable animatable);
}
