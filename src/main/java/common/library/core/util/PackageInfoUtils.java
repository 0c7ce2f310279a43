/*
 * Reads the running app's version name through the package manager to build a label for the
 * calling activity.
 */
package common.library.core.util;

import android.app.Activity;
import android.content.pm.PackageManager;

public final class PackageInfoUtils {

    private PackageInfoUtils() {
    }

    /** The app's package and version, as "package/version". */
    public static String getExtraInfo(Activity activity) {
        try {
            return activity.getPackageName() + "/" + activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Without package info the label drops the slash and version and is just the package
            // name.
            return activity.getPackageName();
        }
    }
}
