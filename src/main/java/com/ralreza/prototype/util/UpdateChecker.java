/*
 * Asks the server through HttpClient for the latest UpdateInfo and compares its version code with
 * the installed one. The result is stored as a boolean in the private "config" preferences, which
 * hasNewVersion reads back, false until a check has succeeded. A newer version opens a dialog
 * whose download button starts an ACTION_VIEW on the update URL. An equal or older one shows a
 * toast only when the check is not silent. A failed request goes to ErrorHandler and returns
 * before the stored mark is written.
 */
package com.ralreza.prototype.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.data.proto.UserProto.UpdateInfo;
import com.ralreza.prototype.error.ErrorHandler;
import com.ralreza.prototype.network.HttpClient;

import common.library.android.util.ToastUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Asks the server for the newest version: a newer one is offered for download; the answer is
 * kept as the new-version mark.
 */
@Singleton
public class UpdateChecker {

    private final HttpClient httpClient;
    private final SharedPreferences preferences;

    @Inject
    public UpdateChecker(Context context, HttpClient httpClient) {
        this.httpClient = httpClient;
        preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public boolean hasNewVersion() {
        return preferences.getBoolean("new_version", false);
    }

    public void checkUpdate(AppCompatActivity activity, boolean silent) {
        httpClient.request("global/checkUpdate", null, UpdateInfo.parser(), (update, exception) -> {
            if (update == null) {
                ErrorHandler.handle(activity, exception);
                return;
            }
            // Strictly greater, so an equal code (42 against 42) counts as current and clears the
            // mark.
            boolean newer = update.getVersionCode() > versionCode(activity);
            // The mark is written before the dialog opens, so cancelling the offer still leaves it
            // set.
            preferences.edit().putBoolean("new_version", newer).apply();
            if (newer) {
                new AlertDialog.Builder(activity)
                        .setMessage(activity.getString(R.string.new_version, update.getVersion()))
                        .setPositiveButton(R.string.download, (d, w) -> activity.startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(update.getUrl()))))
                        .setNegativeButton(R.string.cancel, null).show();
            } else if (!silent) {
                ToastUtils.show(activity, activity.getString(R.string.version_current));
            }
        });
    }

    private static int versionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // An unknown package gives 0, so any positive server code counts as newer.
            return 0;
        }
    }
}
