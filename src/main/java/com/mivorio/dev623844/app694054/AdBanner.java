package com.mivorio.dev623844.app694054;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for an ad network, which the app does not name: it shows no ad, and hides the ad
 * container of a screen whose ads are off.
 */
public final class AdBanner {

    private AdBanner() {
    }

    /**
     * Does nothing without a container. Only a MivorioActivity can turn the container off; any
     * other activity always shows it.
     */
    public static void load(Activity activity, LinearLayout container, AdConfig.Placement placement) {
        if (container == null)
            return;
        // Screens without their own switch (the dashboard) decide before calling.
        boolean enabled = !(activity instanceof MivorioActivity) || ((MivorioActivity) activity).isAdEnabled();
        container.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public static void onScreenCreated() {
        // An ad network counts screens here to pace its interstitials; the stand-in has none.
    }
}
