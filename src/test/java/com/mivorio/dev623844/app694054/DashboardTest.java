/*
 * Robolectric tests of the launcher dashboard and its shared views. They cover the single Gallery
 * tile, its label and the screen it opens; the share chooser; the up arrow on non-root screens;
 * the column counts that ColumnGridLayoutManager picks on wide screens; and how
 * AspectRatioImageView sizes a 600 x 400 image under its adjust, parentId and ratio attributes.
 */
package com.mivorio.dev623844.app694054;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void launcherShowsGalleryTileAndOpensIt() throws Exception {
        // Glide outlives a test here: a load of the same image that an earlier test cut short
        // would hold this one, so it starts afresh.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        // tearDown is not public, so reflection opens it, and invoke(null) calls it as a static
        // method.
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        // One child means the dashboard's class array resolves to a single screen.
        assertEquals(1, recycler.getChildCount());
        View tile = recycler.getChildAt(0);
        GalleryIndexTest.idleUntilDrawn((ImageView) tile.findViewById(R.id.tile_image));
        assertEquals("Gallery", ((TextView) tile.findViewById(R.id.tile_label)).getText().toString());
        tile.performClick();
        // The tap goes through TileHolder.onClick, so the started intent names the Gallery220156
        // class.
        assertEquals(Gallery220156.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Leaving the window drops the adapter.
        controller.pause().stop().destroy();
        assertNull(recycler.getAdapter());
    }

    @Test
    public void shareItemOffersTheApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The share item should start a chooser that carries the send intent in EXTRA_INTENT.
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The assertion message is the shared text itself, so a failure shows what was sent.
        assertTrue(text, text.contains("Photo Gallery") && text.contains(activity.getPackageName()));
    }

    @Test
    public void upArrowOnlyOffRootAndItGoesBack() {
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The root dashboard must leave DISPLAY_HOME_AS_UP unset, while the gallery screen must
        // set it.
        assertEquals(0, dashboard.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        Gallery220156 gallery = Robolectric.buildActivity(Gallery220156.class).setup().get();
        assertTrue((gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Home should finish the gallery screen and so return to the screen before it.
        shadowOf(gallery).clickMenuItem(android.R.id.home);
        assertTrue(gallery.isFinishing());
    }

    private static int spanCountAtWidth(int width) {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView recycler = new RecyclerView(context);
        // This layout gives the grid its width in pixels before the manager reads it.
        recycler.layout(0, 0, width, 100);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(context, 2);
        manager.onAttachedToWindow(recycler);
        // Attached again, it starts from the preferred count, not from the last result.
        manager.onAttachedToWindow(recycler);
        return manager.getSpanCount();
    }

    @Test
    public void wideScreensGetMoreColumnsNearTheTargetWidth() {
        // A 320dp screen keeps the preferred count, whatever the grid's width.
        assertEquals(2, spanCountAtWidth(800));
        // These qualifiers widen the screen past the 360dp target of ScreenUtils, so the adaptive
        // column count applies.
        RuntimeEnvironment.setQualifiers("w800dp-h600dp");
        // Target columns are 360dp / 2 = 180dp: 800 / 4 = 200 is the nearest.
        assertEquals(4, spanCountAtWidth(800));
        // At 600px, 600 / 3 = 200 is 20 away from the 180 target and 600 / 4 = 150 is 30 away, so
        // 3 wins.
        assertEquals(3, spanCountAtWidth(600));
    }

    /** An image view showing a 600 x 400 image. */
    private static AspectRatioImageView imageView(AttributeSetBuilder attributes) {
        AspectRatioImageView view = new AspectRatioImageView(RuntimeEnvironment.getApplication(), attributes.build());
        ShapeDrawable image = new ShapeDrawable();
        image.setIntrinsicWidth(600);
        // The 600 x 400 drawable gives the view a 3:2 ratio that every measurement below is
        // checked against.
        image.setIntrinsicHeight(400);
        view.setImageDrawable(image);
        return view;
    }

    private static View measured(String adjust, int widthSpec, int heightSpec) {
        View view = imageView(Robolectric.buildAttributeSet().addAttribute(R.attr.adjust, adjust));
        view.measure(widthSpec, heightSpec);
        return view;
    }

    @Test
    public void imageKeepsItsAspectRatio() {
        int exactly300 = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        int atMost300 = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST);
        // With adjust set to width, the exact width 300 is kept and the height follows the ratio:
        // 300 * 400 / 600 = 200, inside the 1000 limit.
        View width = measured("width", exactly300, View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        assertEquals(200, width.getMeasuredHeight());
        // With adjust set to height, the exact height 300 gives a width of 300 * 600 / 400 = 450.
        View height = measured("height", View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST), exactly300);
        assertEquals(450, height.getMeasuredWidth());
        // With both set, the image fits inside 300 x 300; the width limits it first, so the height
        // is 300 * 400 / 600 = 200.
        View both = measured("width|height", atMost300, atMost300);
        assertEquals(300, both.getMeasuredWidth());
        assertEquals(200, both.getMeasuredHeight());
    }

    @Test
    public void namedAncestorBoundsTheSize() {
        Context context = RuntimeEnvironment.getApplication();
        View view = imageView(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.adjust, "width|height").addAttribute(R.attr.parentId, "@id/pager")
                .addAttribute(R.attr.widthRatio, "0.5").addAttribute(R.attr.heightRatio, "0.5"));
        FrameLayout ancestor = new FrameLayout(context);
        ancestor.setId(R.id.pager);
        // The ancestor is never laid out, so its size is known only through these fixed 400 x 400
        // layout params.
        ancestor.setLayoutParams(new ViewGroup.LayoutParams(400, 400));
        FrameLayout parent = new FrameLayout(context);
        ancestor.addView(parent);
        // The view sits one level below the named ancestor, so finding it means looking past the
        // direct parent.
        parent.addView(view);
        int atMost1000 = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST);
        view.measure(atMost1000, atMost1000);
        // The ancestor allows 400 * 0.5 = 200 each way; a 3:2 image then fills 200 x 133.
        assertEquals(200, view.getMeasuredWidth());
        // 200 * 400 / 600 = 133.3, truncated to 133.
        assertEquals(133, view.getMeasuredHeight());
    }
}
