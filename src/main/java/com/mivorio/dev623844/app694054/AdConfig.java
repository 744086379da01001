package com.mivorio.dev623844.app694054;

/**
 * Where an ad is placed on a screen.
 */
public final class AdConfig {

    private AdConfig() {
    }

    /**
     * The only placement; screens pass it to AdBanner.load.
     */
    public enum Placement {
        CONTENT
    }
}
