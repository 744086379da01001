package com.mivorio.dev623844.app694054;

/**
 * The launcher: the app's root dashboard.
 */
public class MainActivity extends DashboardActivity {

    @Override
    protected boolean isRootScreen() {
        // The root screen shows no up arrow.
        return true;
    }

    @Override
    protected boolean shouldShowContentAd() {
        // The dashboard never shows the content ad.
        return false;
    }
}
