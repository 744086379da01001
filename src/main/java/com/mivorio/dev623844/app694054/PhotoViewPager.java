package com.mivorio.dev623844.app694054;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager of photos.
 */
public class PhotoViewPager extends ViewPager {

    /** Cleared by the viewer whenever a page settles. */
    Object e;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        // This two-argument constructor lets the pager be inflated from XML.
        super(context, attrs);
    }
}
