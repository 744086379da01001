/*
 * Checks the full-screen photo viewer under Robolectric: the page it opens on, each page's title
 * and caption, and a caption toggle shared by all pages. It also covers sharing through a
 * FileProvider copy, wallpaper export and the navigation drawer. Tests start it with an
 * index_position extra and reach each page's view through the pager adapter's fragment references,
 * which the helpers wrap. Asset and export folders come from GalleryIndexTest, so both classes
 * read the same files.
 */
package com.mivorio.dev623844.app694054;

import static com.mivorio.dev623844.app694054.GalleryIndexTest.PHOTOS;
import static com.mivorio.dev623844.app694054.GalleryIndexTest.WRITE;
import static com.mivorio.dev623844.app694054.GalleryIndexTest.read;
import static com.mivorio.dev623844.app694054.GalleryIndexTest.wallpaperDir;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    /**
     * setup() takes the activity through create, start and resume and makes it visible before the
     * test reads its pages.
     */
    private static ActivityController<Gallery220156_Content> viewer(int position) {
        Intent intent = new Intent().putExtra("index_position", position);
        return Robolectric.buildActivity(Gallery220156_Content.class, intent).setup();
    }

    /**
     * Looks the page up by position in the adapter's fragment list, so it only works for pages the
     * adapter has already created.
     */
    private static View page(Gallery220156_Content activity, int position) {
        return activity.pagerAdapter.pageFragments.get(position).get().getView();
    }

    private static boolean captionShown(Gallery220156_Content activity, int position) {
        return page(activity, position).findViewById(R.id.caption_panel).getVisibility() == View.VISIBLE;
    }

    private static Intent chooserExtra(Gallery220156_Content activity) {
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Opening at position 2 must show the third photo's title and caption and eventually draw it.
     * Built without the extra, the viewer must open on page 0.
     */
    @Test
    public void opensOnGivenPageWithPhotoTitleAndCaption() throws Exception {
        Gallery220156_Content activity = viewer(2).get();
        assertEquals(2, activity.photoPager.getCurrentItem());
        View page = page(activity, 2);
        assertEquals("Blue", ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertEquals("A blue placeholder photo", ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
        GalleryIndexTest.idleUntilDrawn((ImageView) page.findViewById(R.id.photo));
        assertEquals("Gallery", activity.getTitle().toString());

        assertEquals(0, Robolectric.buildActivity(Gallery220156_Content.class).setup().get().photoPager.getCurrentItem());
    }

    /**
     * Captions start shown. The first toggle hides them on all three pages and the second shows
     * them again, including on the pages beside the current one. The third hides them before
     * recreate, which must keep that state, and a scroll callback on the last page must leave it
     * hidden.
     */
    @Test
    public void captionsToggleOnEveryPageKeepInStepWhenSwipingAndSurviveRecreation() {
        ActivityController<Gallery220156_Content> controller = viewer(1);
        Gallery220156_Content activity = controller.get();
        shadowOf(activity).clickMenuItem(R.id.captions);
        for (int i = 0; i < 3; i++)
            assertTrue(!captionShown(activity, i));
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertTrue(captionShown(activity, 0) && captionShown(activity, 2));

        shadowOf(activity).clickMenuItem(R.id.captions);
        activity = controller.recreate().get();
        assertTrue(!captionShown(activity, 1));
        // The scroll callback on the last page passes the page past the end, which is ignored.
        activity.photoPager.setCurrentItem(2, false);
        activity.onPageScrolled(2, 0f, 0);
        assertTrue(!captionShown(activity, 2));
    }

    @Test
    public void shareCopiesPhotoAndOffersFileProviderUri() throws Exception {
        Gallery220156_Content activity = viewer(0).get();
        // With no folder to copy the photo into, share offers nothing.
        File files = activity.getFilesDir();
        // Swapping the files directory for an ordinary file leaves no place for the copy. The
        // second delete removes that file so the folder can be made again for the real share.
        assertTrue(files.delete() && files.createNewFile());
        shadowOf(activity).clickMenuItem(R.id.share);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(files.delete());

        shadowOf(activity).clickMenuItem(R.id.share);
        Intent send = chooserExtra(activity);
        assertEquals("image/*", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev623844.app694054.provider", uri.getAuthority());
        assertArrayEquals(read(activity.getAssets().open(PHOTOS + "photo1.jpg")), read(activity.getContentResolver().openInputStream(uri)));

        // The photo's context menu shares too.
        page(activity, 0).findViewById(R.id.photo).performLongClick();
        // Row 1 of the photo's context menu is share, the same order as the grid's menu.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertEquals(Intent.ACTION_SEND, chooserExtra(activity).getAction());
    }

    /**
     * Runs the grid's permission flow from the options menu on page 1, so photo2.jpg is the file
     * expected in wallpaper.jpg.
     */
    @Test
    public void wallpaperAsksPermissionThenExportsAndOffersSetAs() throws Exception {
        Gallery220156_Content activity = viewer(1).get();
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).clearNextStartedActivities();

        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        activity.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(read(activity.getAssets().open(PHOTOS + "photo2.jpg")), read(new java.io.FileInputStream(new File(wallpaperDir(), "wallpaper.jpg"))));
        assertEquals(Intent.ACTION_ATTACH_DATA, chooserExtra(activity).getAction());
    }

    /**
     * With no activity to resolve set-as intents, row 0 of the photo's context menu must apply the
     * wallpaper directly and show the toast once the change broadcast arrives.
     */
    @Test
    public void withoutSetAsAppTheContextMenuWritesTheWallpaperAndToastsIt() {
        Gallery220156_Content activity = viewer(0).get();
        shadowOf(activity.getApplication()).grantPermissions(WRITE, Manifest.permission.SET_WALLPAPER);
        shadowOf(activity.getApplication()).checkActivities(true);
        page(activity, 0).findViewById(R.id.photo).performLongClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The viewer's content root is a DrawerLayout whose first list entry must start the grid
     * activity. The grid itself must have no drawer at its root.
     */
    @Test
    public void drawerListsScreensAndOpensTheChosenOne() {
        Gallery220156_Content activity = viewer(0).get();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        DrawerLayout drawer = (DrawerLayout) content.getChildAt(0);
        // Assumes the list is the drawer's second child, after the main content.
        ListView list = (ListView) drawer.getChildAt(1);
        assertEquals("Gallery", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        assertEquals(Gallery220156.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Gallery220156 index = Robolectric.buildActivity(Gallery220156.class).setup().get();
        assertTrue(!(((ViewGroup) index.findViewById(android.R.id.content)).getChildAt(0) instanceof DrawerLayout));
    }
}
