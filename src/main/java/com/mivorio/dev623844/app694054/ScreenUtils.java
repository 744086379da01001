package com.mivorio.dev623844.app694054;

import android.content.Context;
import android.util.TypedValue;

/**
 * Screen sizes that grids are laid out for.
 */
public final class ScreenUtils {

    /** The width, in dp, that a grid's preferred number of columns is meant to fill. */
    private static final float TARGET_WIDTH_DP = 360;

    private ScreenUtils() {
    }

    /**
     * Screens wider than the target width get more columns rather than wider ones.
     */
    public static boolean useAdaptiveColumns(Context context) {
        // The comparison is in pixels: at density 2 the target is 720px, so a 1080px-wide screen
        // adapts.
        return context.getResources().getDisplayMetrics().widthPixels > getTargetWidth(context);
    }

    /**
     * The target width in pixels.
     */
    public static int getTargetWidth(Context context) {
        // Truncated to int: 360dp at density 1.5 is 540px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TARGET_WIDTH_DP, context.getResources().getDisplayMetrics());
    }
}
