/*
 * Sends the user to the app store's page for this app's own package, and does nothing when no app
 * on the device can open a market link.
 */
package com.common.util.app.device;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public final class Dev {

    private Dev() {
    }

    public static void openMarket(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException ignored) {
            // no market on this device
        }
    }
}
