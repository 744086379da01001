package com.mivorio.dev623844.app694054;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

/**
 * Starts the screens that the app opens from its own lists, where each screen is named by its
 * class relative to the package (such as "Gallery220156").
 */
public final class IntentLauncher {

    private IntentLauncher() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    /**
     * The name is relative to the package: "Gallery220156" becomes the package name, a dot, then
     * "Gallery220156".
     */
    static void start(Activity activity, String className) {
        start(activity, new Intent().setClassName(activity, activity.getPackageName() + "." + className));
    }

    /**
     * The manifest entry of the named screen, which gives its label and icon.
     */
    static ActivityInfo findActivity(Context context, String className) {
        try {
            return context.getPackageManager().getActivityInfo(new ComponentName(context, context.getPackageName() + "." + className), 0);
        }
        catch (PackageManager.NameNotFoundException e) {
            // A name missing from the manifest ends in an unchecked exception, not a skipped
            // entry, wherever the lookup runs.
            throw new IllegalArgumentException("No activity " + className + " in the manifest", e);
        }
    }
}
