/*
 * Drives the photo grid activity under Robolectric and checks its behaviour end to end. It covers
 * thumbnails loading and opening the viewer, sharing through the asset content provider, and
 * exporting a photo as wallpaper behind the storage-permission flow. Each test builds the grid
 * activity, reaches cells through its RecyclerView, and for context actions long-presses a cell
 * and clicks a dialog row through contextItem. Work posted to the main looper runs only when a
 * test idles it, so idle calls follow user actions. The static constants and helpers are also
 * imported by ViewerTest, so changing them affects both classes.
 */
package com.mivorio.dev623844.app694054;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {

    /**
     * Permission the wallpaper export needs; each test grants it or leaves it ungranted through
     * the shadow application.
     */
    static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Asset folder holding the gallery photos, ending in a slash so a file name can be appended
     * directly; the same relative path follows the provider authority in share URIs.
     */
    static final String PHOTOS = "Gallery220156/gallery_694054_623844_220156/";

    /**
     * Repeatedly drains the main looper until every given ImageView has a drawable, since images
     * load in the background and post their result back. It gives up after 250 rounds of about 20
     * ms each, roughly five seconds, and fails the test.
     */
    static void idleUntilDrawn(ImageView... views) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean drawn = true;
            // The &= keeps drawn true only while every view has a drawable; with no views passed
            // it stays true and the method returns on the first pass.
            for (ImageView view : views)
                drawn &= view.getDrawable() != null;
            if (drawn)
                return;
            // The sleep gives background loading time to progress before the next idle.
            Thread.sleep(20);
        }
        fail("images not drawn");
    }

    /**
     * Takes ownership of the passed stream and reads it whole into memory; try-with-resources
     * closes it even when reading throws.
     */
    static byte[] read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    /**
     * Export folder inside the public Pictures directory, whose files the wallpaper tests compare
     * byte for byte with the assets.
     */
    static File wallpaperDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Phoenix Wallpapers");
    }

    /** Long-presses a cell and picks the context menu item at index (0 wallpaper, 1 share). */
    private static void contextItem(RecyclerView recycler, int cell, int index) {
        // The cell argument is a child index among the attached views, so it matches the photo
        // position only while the grid shows its first rows.
        recycler.getChildAt(cell).performLongClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reaches the grid the way a user does: it builds the launcher, taps its first dashboard entry
     * and builds the gallery from the intent that tap started, so any extras the launcher adds are
     * present.
     */
    private static Gallery220156 openFromDashboard() {
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RecyclerView) dashboard.findViewById(R.id.recycler)).getChildAt(0).performClick();
        return Robolectric.buildActivity(Gallery220156.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
    }

    /**
     * Three cells are expected, one per photo. After they draw, a cleared thumbnail is rebound and
     * must have a drawable at once. Tapping the third cell must start the viewer with
     * index_position 2.
     */
    @Test
    public void thumbnailsLoadAndTapOpensViewerAtThatPhoto() throws Exception {
        Gallery220156 activity = openFromDashboard();
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        assertEquals(3, recycler.getChildCount());
        ImageView[] thumbnails = new ImageView[3];
        for (int i = 0; i < 3; i++)
            thumbnails[i] = (ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail);
        idleUntilDrawn(thumbnails);

        // A rebound cell takes the cached image at once.
        thumbnails[0].setImageDrawable(null);
        // No idle follows the rebind, so a background load could not have filled the view before
        // the assertion.
        recycler.getAdapter().bindViewHolder(recycler.getChildViewHolder(recycler.getChildAt(0)), 0);
        assertNotNull(thumbnails[0].getDrawable());

        recycler.getChildAt(2).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery220156_Content.class.getName(), viewer.getComponent().getClassName());
        // The -1 default makes a missing extra fail instead of passing as position 0.
        assertEquals(2, viewer.getIntExtra("index_position", -1));
    }

    /**
     * Long-pressing the second cell and choosing share must start a chooser wrapping an
     * ACTION_SEND for photo2.jpg. The URI is then resolved through the content resolver, and its
     * type, OpenableColumns metadata and bytes are checked against the asset.
     */
    @Test
    public void shareOffersProviderUriThatServesThePhoto() throws Exception {
        Gallery220156 activity = Robolectric.buildActivity(Gallery220156.class).setup().get();
        contextItem((RecyclerView) activity.findViewById(R.id.recycler), 1, 1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.mivorio.dev623844.app694054.provider.FileAssetProvider/" + PHOTOS + "photo2.jpg", uri.toString());

        ContentResolver resolver = activity.getContentResolver();
        byte[] photo = read(activity.getAssets().open(PHOTOS + "photo2.jpg"));
        assertEquals("image/jpeg", resolver.getType(uri));
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo2.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertArrayEquals(photo, read(resolver.openInputStream(uri)));
    }

    /**
     * A query for an absent asset must still return a cursor, one with no SIZE column so
     * getColumnIndex gives -1. Opening it must throw FileNotFoundException with a message that
     * names the URI.
     */
    @Test
    public void providerReportsMissingAsset() throws Exception {
        Robolectric.buildActivity(Gallery220156.class).setup();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri missing = Uri.parse("content://com.mivorio.dev623844.app694054.provider.FileAssetProvider/" + PHOTOS + "none.jpg");
        try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
        try {
            resolver.openInputStream(missing);
            fail();
        }
        catch (FileNotFoundException e) {
            assertEquals("Unable to open " + missing, e.getMessage());
        }
    }

    /**
     * Without the grant, choosing wallpaper on the first cell requests permission with request
     * code 2. Granting must write photo1.jpg byte for byte as wallpaper.jpg and start a chooser
     * with ACTION_ATTACH_DATA on a MediaStore images URI. A second export must go ahead without a
     * request and, instead of overwriting, land in wallpaper1.jpg.
     */
    @Test
    public void wallpaperAsksPermissionThenExportsUnderUniqueNameAndOffersSetAs() throws Exception {
        Gallery220156 activity = Robolectric.buildActivity(Gallery220156.class).setup().get();
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        contextItem(recycler, 0, 0);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Clears whatever was started during the request, so the next started activity read is the
        // one the export launches.
        shadowOf(activity).clearNextStartedActivities();

        // The grant is also set on the shadow application, so the permission check on the second
        // export finds it granted.
        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        activity.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
        byte[] photo = read(activity.getAssets().open(PHOTOS + "photo1.jpg"));
        assertArrayEquals(photo, read(new java.io.FileInputStream(new File(wallpaperDir(), "wallpaper.jpg"))));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertTrue(setAs.getData().toString().startsWith("content://media/external/images/media/"));

        // Granted now, so the second try goes straight on, under the next free name.
        contextItem(recycler, 0, 0);
        assertTrue(new File(wallpaperDir(), "wallpaper1.jpg").exists());
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * When a rationale is due, no permission may be requested until the rationale dialog's
     * positive button is pressed. A denied result must then leave the export folder without files
     * and start no activity.
     */
    @Test
    public void rationaleFirstAndNothingWhenDenied() {
        Gallery220156 activity = Robolectric.buildActivity(Gallery220156.class).setup().get();
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        contextItem((RecyclerView) activity.findViewById(R.id.recycler), 0, 0);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // The rationale is a support-library AlertDialog, unlike the framework one the context
        // menu uses, hence the different cast.
        Dialog rationale = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) rationale).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_DENIED});
        // Passes both when the folder is absent and when it exists but is empty.
        assertFalse(wallpaperDir().exists() && wallpaperDir().list().length > 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * checkActivities(true) makes startActivity throw for intents no activity resolves, so the
     * set-as chooser cannot open. The third photo must therefore be applied directly through
     * WallpaperManager, and only the first ACTION_WALLPAPER_CHANGED broadcast may show a toast.
     */
    @Test
    public void withoutSetAsAppTheWallpaperIsWrittenAndOnlyThatChangeIsToasted() {
        Gallery220156 activity = Robolectric.buildActivity(Gallery220156.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(WRITE, Manifest.permission.SET_WALLPAPER);
        shadowOf(activity.getApplication()).checkActivities(true);
        contextItem((RecyclerView) activity.findViewById(R.id.recycler), 2, 0);
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // The second broadcast must not add a toast, so one count shows the app reacted only once.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
