/*
 * Wraps a plain-text ACTION_SEND in a chooser titled by share_using. The send's subject is the app
 * name, and its text is share_app_text formatted with that name and the package name.
 */
package com.mivorio.dev623844.app694054;

import android.app.Activity;
import android.content.Intent;

/**
 * Builds the chooser that shares the app itself.
 */
public final class ShareHelper {

    private ShareHelper() {
    }

    public static Intent createShareIntent(Activity activity) {
        String appName = activity.getString(R.string.app_name);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, appName);
        send.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text, appName, activity.getPackageName()));
        return Intent.createChooser(send, activity.getString(R.string.share_using));
    }
}
