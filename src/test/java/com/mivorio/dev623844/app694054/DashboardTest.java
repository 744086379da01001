package com.mivorio.dev623844.app694054;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void launcherShowsGalleryTileAndOpensIt() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        assertEquals(1, recycler.getChildCount());
        ImageView image = (ImageView) recycler.getChildAt(0).findViewById(R.id.tile_image);
        for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(image.getDrawable());
        assertEquals("Gallery", ((TextView) recycler.getChildAt(0).findViewById(R.id.tile_label)).getText().toString());
        recycler.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery220156.class.getName(), started.getComponent().getClassName());
    }
}
