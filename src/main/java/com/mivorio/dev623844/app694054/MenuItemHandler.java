package com.mivorio.dev623844.app694054;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.MenuItem;

/**
 * Options items that every screen handles alike.
 */
public final class MenuItemHandler {

    private MenuItemHandler() {
    }

    /**
     * Home/up closes the screen and goes back to the one before.
     * @return true if the item was handled
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        // Only home is handled here; any other item goes on to the activity's own handling.
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }

    /**
     * The theme that the manifest gives the activity (or, without one, the application), or 0.
     */
    public static int getThemeId(Context context) {
        // The context must be an Activity; any other context throws ClassCastException.
        Activity activity = (Activity) context;
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        }
        catch (PackageManager.NameNotFoundException e) {
            // 0 means the component was not found.
            return 0;
        }
    }
}
