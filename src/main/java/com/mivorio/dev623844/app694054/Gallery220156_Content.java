/*
 * Shows the bundled photos in a swipeable pager, building each page from three parallel
 * string-array resources (file, title, caption) and an asset under a fixed gallery folder. The
 * adapter keeps weak references to live page fragments, so toggling captions from the options menu
 * can reach every page, while page-change callbacks reapply the caption state to the pages coming
 * into view. Wallpaper and share actions from either menu start from the current page's asset
 * path. Wallpaper asks for storage write permission, exports the asset to public pictures storage,
 * finds or inserts a media record and offers an attach-data chooser, falling back to
 * WallpaperManager. A receiver registered in onCreate and unregistered in onDestroy shows a
 * success toast only while a wallpaper set started here is pending.
 */
package com.mivorio.dev623844.app694054;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery220156_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager photoPager;
	int pendingPosition = -1;
	/**
	 * Gates reading the "index_position" intent extra in onCreate.
	 */
	private boolean restoreSavedPosition = true;
	/**
	 * Decides whether wallpaper menu entries are shown and whether setAsWallpaper does anything.
	 */
	private boolean wallpaperAvailable = !DeviceUtils.isWallpaperDisabled();
	private boolean shareAvailable = true;
	private boolean captionsAvailable = true;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	/**
	 * Set just before a direct WallpaperManager write and cleared on failure or when the
	 * wallpaper-changed broadcast arrives, so the toast is tied to a change this screen began.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Starts from captionsAvailable; onCreate replaces it with the saved value when there is one.
	 */
	private boolean captionsVisible = captionsAvailable;
	/**
	 * Request code used by the rationale dialog's permission request; onRequestPermissionsResult
	 * acts on code 2.
	 */
	private int permissionRequestCode;
	private ImageCache imageCache = null;
	
	/**
	 * Static, so every instance of this screen shares one ad setting.
	 */
	private static MivorioActivity.AdSettings adSettings = new MivorioActivity.AdSettings();
	
	@Override
	protected final boolean isAdEnabled() {
		// Ads are on or off as the shared settings decide for this activity and the "none"
		// argument.
		return adSettings.isEnabled(this, "none");
	}

	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Maps a position to its live fragment. Filled in instantiateItem and cleared in
		 * destroyItem; the references are weak so the map never keeps a destroyed page alive, and
		 * readers must null-check ref.get().
		 */
		Map<Integer, WeakReference<Fragment>> pageFragments = new HashMap<Integer, WeakReference<Fragment>>();
		
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public final int getCount() {
			final Resources res = getResources();
			// The count is read from the files array on each call, so the titles and captions
			// arrays must be at least as long or getItem indexes past their end.
			final String[] photoFiles = res.getStringArray(R.array.Gallery220156_photo_files);
			return photoFiles.length;
		}

		@Override
		public final Fragment getItem(int position) {
			final Resources res = getResources();
			Fragment fragment = null;
			
			if (res != null) {
				final String[] photoFiles = res.getStringArray(R.array.Gallery220156_photo_files);
				final String[] photoTitles = res.getStringArray(R.array.Gallery220156_photo_titles);
				final String[] photoCaptions = res.getStringArray(R.array.Gallery220156_photo_captions);
				
				if (photoFiles != null && photoTitles != null && photoCaptions != null) {
					// Same prefix as getPhotoAssetPath; the two must stay in step or sharing and
					// wallpaper would target a different asset than the one shown.
					final String photoFile = "Gallery220156/gallery_694054_623844_220156/" + photoFiles[position];
					final String photoTitle = photoTitles[position];
					final String photoCaption = photoCaptions[position];
					
					// The current captionsVisible is passed in, so pages created after a toggle
					// start in the right state.
					fragment = PhotoViewerFragment.newInstance(photoFile, photoTitle, photoCaption, captionsVisible, imageCache);
				}
			}
			
			// Null when resources or any of the three arrays is missing.
			return fragment;
		}
		
		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Only the reference is cleared; the key stays, and the caption toggle then sees
			// ref.get() as null and skips that page.
			final WeakReference<Fragment> ref = pageFragments.get(position);
			
			if (ref != null) {
				ref.clear();
			}
		}
		
		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// The base class hands back the fragment already attached for this position if there
			// is one, otherwise it calls getItem, which is why setPhotoCaptionsVisible can use
			// this method to fetch a page.
			final Object object = super.instantiateItem(container, position);
			
			if (object != null) {
				// The cast relies on getItem only ever creating PhotoViewerFragment pages.
				final PhotoViewerFragment fragment = (PhotoViewerFragment)object;
				final WeakReference<Fragment> ref = pageFragments.get(position);
				
				if (ref != null) {
					ref.clear();
				}
				
				// Replacing the entry keeps a single reference per position.
				pageFragments.put(position, new WeakReference<Fragment>(fragment));
			}
			
			return object;
		}
	}
	
	@Override
	public final void onPageScrollStateChanged(int position) {
		
	}
	
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// While dragging, this page and the one to its right can both be on screen, so both get
		// the caption state without animation; position + 1 past the end is dropped by the range
		// check.
		setPhotoCaptionsVisible(position, captionsVisible, false);
		setPhotoCaptionsVisible(position + 1, captionsVisible, false);
	}
	
	@Override
	public final void onPageSelected(int position) {
		photoPager.e = null;
		
		setPhotoCaptionsVisible(position, captionsVisible, false);
	}
	
	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery220156_activity_title);
	}

	/**
	 * Copies the page's asset into a folder under public pictures storage with a name no existing
	 * file uses and asks the media scanner to index it. copyUri is set before the copy runs, so a
	 * caller that needs the file checks that it exists.
	 */
	private Uri exportPhotoToPictures(int position, boolean isWallpaper) {
		final String assetPath = getPhotoAssetPath(position);
		File copyFile = null;
		Uri copyUri = null;
		
		if (assetPath != "") {
			final Uri assetUri = Uri.parse(assetPath);
			
			if (assetUri != null) {
				String uriPath = assetUri.getLastPathSegment();
				String copyFileBase = "image";
				// The extension is everything from the last dot, e.g. "sunset.jpg" gives ".jpg".
				String copyExt = uriPath.substring(uriPath.lastIndexOf("."));
				
				// Wallpaper exports always use the base "wallpaper"; other exports take the
				// asset's last path segment as the base.
				if (isWallpaper) {
					if (uriPath != null) {
						if (!"".equals(uriPath)) {
							copyExt = uriPath.substring(uriPath.lastIndexOf("."));
							copyFileBase = "wallpaper";
						} else {
							copyExt = ".jpg";
							copyFileBase = "wallpaper";
						}
					} else {
						copyExt = ".jpg";
						copyFileBase = "wallpaper";
					}
				} else {
					if (uriPath != null && !"".equals(uriPath)) {
						copyFileBase = uriPath;
					} else {
						copyExt = ".jpg";
						copyFileBase = "image";
					}
				}
				
				File wallpaperDir;
				
				// API 8 and later ask the platform for the public pictures directory; older
				// releases build the same path under the external storage root by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					wallpaperDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Phoenix Wallpapers");
				} else {
					wallpaperDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Phoenix Wallpapers");
				}
				
				// The folder is created on the first export.
				if (!wallpaperDir.exists()) {
					wallpaperDir.mkdirs();
				}
				
				final String imagePath = wallpaperDir.getAbsolutePath();
				String fileUri = null;
				
				if (imagePath != null) {
					fileUri = uniqueFileUrl(imagePath, copyFileBase, copyExt);
				}
				
				if (fileUri != null) {
					copyUri = Uri.parse(fileUri);
					
					if (copyUri != null) {
						copyFile = new File(copyUri.getPath());
					}
				}
				
				if (copyFile != null) {
					try {
						// openFd only works for assets stored uncompressed in the package;
						// otherwise it throws, and the catch below removes the empty file.
						copyAssetToFile(getResources().getAssets().openFd(assetPath), copyFile);
						// The scan broadcast lets gallery apps, and the MediaStore query in
						// setAsWallpaper, find the new file.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, copyUri));
					} catch (IOException e) {
						e.printStackTrace();
						// A partial copy is not left to be offered as the wallpaper.
						copyFile.delete();
					}
				}
			}
		}
		
		return copyUri;
	}
	
    private static String uniqueFileUrl(String sPath, String sFileBase, String sFileExt) {
        int nSuffix = 0;
        String sFileName = sFileBase + sFileExt;
        
        File file = new File(sPath, sFileName);
        
        while (file.exists()) {
            nSuffix++;
            
            sFileName = sFileBase + nSuffix + sFileExt;
            file = new File(sPath, sFileName);
        }
        
        return "file://" + sPath + File.separator + sFileName;
    }

    private void setPhotoCaptionsVisible(int position, boolean visible, boolean animate) {
    	// Out-of-range positions are ignored, so callers may pass -1 or one past the last page.
    	if (position < 0 || position >= pagerAdapter.getCount()) {
    		return;
    	}
    	
    	// Returns the attached fragment when there is one or creates it, and records it in
    	// pageFragments either way.
    	final PhotoViewerFragment pvf = (PhotoViewerFragment)pagerAdapter.instantiateItem(photoPager, position);
    	
    	if (pvf != null) {
    		pvf.setCaptionsVisible(visible, animate);
    	}
    }
    
	/**
	 * Streams the asset in 8 KiB chunks and closes both streams in finally. Errors are logged and
	 * rethrown so exportPhotoToPictures can delete the partial output.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File outputFile) throws IOException {
	   InputStream inputStream = null;
	   OutputStream outputStream = null;

	   try {
	      inputStream = new BufferedInputStream(afd.createInputStream());
	      outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
	      byte[] buffer = new byte[8192];
	      int length;

	      while ((length = inputStream.read(buffer)) != -1) {
	         outputStream.write(buffer, 0, length);
	      }
	   } catch (IOException e) {
	      e.printStackTrace();
	      throw e;
	   } finally {
	      try {
	         if (inputStream != null) {
	        	 inputStream.close();
	         }
	         if (outputStream != null) {
	        	 outputStream.close();
	         }
	      } catch (IOException e) {
	         e.printStackTrace();
	         throw e;
	      }
	   }
	}

	/**
	 * Copies the asset into app-private storage under a millisecond-count name plus the asset's
	 * extension, then shares it through a FileProvider content Uri with a read grant, since
	 * private files can't be handed out as file paths. Any failure yields null, and the caller
	 * then starts nothing.
	 */
	private Intent buildShareIntent(int position) {
		Intent shareIntent = null;
		
		if (shareAvailable) {
			shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			final String assetPath = getPhotoAssetPath(position);
			
			if (assetPath != "") {
				final String ext = assetPath.substring(assetPath.lastIndexOf("."));
				final String fileName = System.currentTimeMillis() + ext;
				final File filePrivate = new File(getFilesDir(), fileName);
				
				try (InputStream is = getAssets().open(assetPath); FileOutputStream fos = new FileOutputStream(filePrivate)) {
					byte[] buffer = new byte[1024];
					
					// The loop ends when read returns 0 or -1.
					for (int count = 0; (count = is.read(buffer, 0, buffer.length)) > 0;) {
						fos.write(buffer, 0, count);
					}
					
					// The authority is the package name plus ".provider" and must match the one
					// the provider is registered under.
					Uri imageUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", filePrivate );
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
				} catch (Exception e) {
					shareIntent = null;
				}
			} else {
				shareIntent = null;
			}
		}
		
		return shareIntent;
	}
	
	private Intent createShareChooser(int position) {
		Intent chooser = null;
		
		if (shareAvailable) {
			final Intent shareIntent = buildShareIntent(position);
			
			if (shareIntent != null) {
				chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}
		
		return chooser;
	}
	
	/**
	 * Returns "" for an out-of-range position or a blank entry; callers treat "" as no photo.
	 */
	private String getPhotoAssetPath(int position) {
		final String[] photoFiles = getResources().getStringArray(R.array.Gallery220156_photo_files);
		
		if (position >= 0 && position < photoFiles.length && !"".equals(photoFiles[position])) {
			return "Gallery220156/gallery_694054_623844_220156/" + photoFiles[position];
		} else {
			return "";
		}
	}
	
	/**
	 * Does nothing when wallpaper is disabled. Old devices without chooser support stream the
	 * asset straight into WallpaperManager. Everything else exports the file, resolves a media
	 * content Uri and lets the user pick a target through ACTION_ATTACH_DATA.
	 */
	private void setAsWallpaper(int position) {
		if (!wallpaperAvailable) {
			return;
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !PermissionHelper.isChooserSupported()) {
			// Old devices set the wallpaper directly from the asset
			final String assetPath = getPhotoAssetPath(position);
			
			if (assetPath != "") {
				// Set before setStream because the change broadcast can arrive right after the
				// write.
				wallpaperPending = true;
				try (InputStream stream = getResources().getAssets().open(assetPath)) {
					final WallpaperManager manager = WallpaperManager.getInstance(this);
					manager.setStream(stream);
				} catch (IOException e1) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		} else if (wallpaperAvailable) {
			final String assetPath = getPhotoAssetPath(position);
			
			if (assetPath != "") {
				// wallpaperAvailable is true in this branch, so the export always uses the
				// "wallpaper" base name.
				Uri contentUri = exportPhotoToPictures(position, wallpaperAvailable);
				File f = new File(contentUri.getPath());
				
				final String path = f.getAbsolutePath();
				contentUri = null;
				// Looks for an existing media record whose DATA column equals the exported file's
				// absolute path; the scan requested during export may not have run yet, in which
				// case the else branch inserts one.
				Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] { path }, null);
				
				if (c != null && c.moveToFirst()) {
					final int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
					contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					c.close();
				} else {
					if (c != null) {
						c.close();
					}
					// No media record yet: register the exported file
					if (!f.exists()) {
						return;
					}
					
					contentUri = MediaStoreHelper.insertImage(getContentResolver(), f);
				}
				
				if (contentUri == null) {
					// Nothing found, no point in continuing
					return;
				}
				
				final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setDataAndType(contentUri, "image/*");
				intent.putExtra("mimeType", "image/*");
	            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	            final Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
	            // NEW_TASK is set on the chooser so it starts as a task of its own.
	            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            
				try {
					// With no handler for the chooser, either PermissionHelper's fallback is shown
					// or the asset is streamed straight into WallpaperManager as on old devices.
					startActivity(chooserIntent);
				} catch (ActivityNotFoundException e) {
					if (PermissionHelper.isFallbackRequired()) {
						PermissionHelper.showFallback(this);
					} else {
						try {
							if (assetPath != "") {
								wallpaperPending = true;
								try (InputStream stream = getResources().getAssets().open(assetPath)) {
									final WallpaperManager manager = WallpaperManager.getInstance(this);
									manager.setStream(stream);
								} catch (IOException e1) {
									wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
							}
						} catch (NullPointerException e2) {
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * If storage write permission is already held, the wallpaper is set at once. Otherwise a
	 * rationale dialog or a direct request follows, and the result comes back with code 2 in
	 * onRequestPermissionsResult, which then sets the page current at that moment.
	 */
	private void requestStoragePermissionAndSetWallpaper() {
		permissionRequestCode = 2;
		final int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				final String message = getString(R.string.file_save_permission_request);
				final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery220156_Content.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
								break;
								
							case DialogInterface.BUTTON_NEGATIVE:
							default:
								break;
						}
					}
				};
				
				new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
				
			} else {
				ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			}
		} else {
			setAsWallpaper(photoPager.getCurrentItem());
		}
	}
	
	@Override
	protected final boolean hasNavigationDrawer() {
		return true;
	}
	
	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected final String getTitleText() {
		return "Photo";
	}
	
	@Override
	protected final void setPhotoLayout() {
		setContentView(R.layout.photo_main);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		// A saved caption state wins over the default; a bundle without the key gives true.
		captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsAvailable;
		imageCache = ImageCache.getInstance(this);
		
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
		
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		photoPager = (PhotoViewPager)findViewById(R.id.pager);
		
		// 16 dp converted to pixels, e.g. 32 px on a density-2.0 screen, as the gap between pages.
		final float pageMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		photoPager.setPageMargin((int)pageMargin);
		photoPager.setAdapter(pagerAdapter);
		photoPager.setOnPageChangeListener(this);
		
		// Opens at the index from the "index_position" extra without animation; -1 or no extra
		// leaves the first page.
		if (restoreSavedPosition) {
			int position = -1;
			final Bundle data = getIntent().getExtras();
			
			if (data != null) {
				position = data.getInt("index_position", -1);
			}
			
			if (position != -1) {
				photoPager.setCurrentItem(position, false);
			}
		}
		
		final LinearLayout adContainer = (LinearLayout)findViewById(R.id.contentAdLayout);
		AdBanner.load(this, adContainer, AdConfig.Placement.CONTENT);
	}
	
	@Override
	public final void loadAds() {
		super.loadAds();
		
		final LinearLayout adContainer = (LinearLayout)findViewById(R.id.contentAdLayout);
		// Reloads the banner into the same container the first load in onCreate used.
		AdBanner.load(this, adContainer, AdConfig.Placement.CONTENT);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Caption state is restored before super, which restores the fragments.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		if (outState != null) {
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		
		if (menu != null) {
			// Entries for disabled features are removed; share is added at runtime as an
			// always-shown action with its icon.
			if (!captionsAvailable) {
				menu.removeItem(R.id.captions);
			}
			
			if (!wallpaperAvailable) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		
		if (shareAvailable) {
			final MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			
			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.set_as_wallpaper: {
				requestStoragePermissionAndSetWallpaper();
				return true;
			}
			
			case R.id.captions: {
				// The current page animates its change. Other live pages, found through the weak
				// map, switch without animation, and pages not yet created pick up the flag in
				// getItem.
				captionsVisible = !captionsVisible;
				final int currentItem = photoPager.getCurrentItem();
				setPhotoCaptionsVisible(currentItem, captionsVisible, true);
				for (int i = 0; i < pagerAdapter.getCount(); ++i) {
					Fragment fragment = null;
					final WeakReference<Fragment> ref = pagerAdapter.pageFragments.get(i);
					
					if (ref != null) {
						fragment = ref.get();
					}
					
					final PhotoViewerFragment f = (PhotoViewerFragment)fragment;
					
					if (i != currentItem && f != null) {
						f.setCaptionsVisible(captionsVisible, false);
					}
				}
				
				return true;
			}
			
			case R.id.share: {
				final Intent chooser = createShareChooser(photoPager.getCurrentItem());
				
				if (chooser != null) {
					startActivity(chooser);
				}
				
				return true;
			}
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		
		if (wallpaperAvailable) {
			// Both entries use item id 0, so onContextItemSelected tells them apart by group id: 1
			// for wallpaper, 3 for share.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		
		if (shareAvailable) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}
	
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		final int position = photoPager.getCurrentItem();
		
		if (position == -1) {
			return super.onContextItemSelected(item);
		}
		
		switch (item.getGroupId()) {
			case 2: {
				// No actions for this group
				return true;
			}
			
			case 1: {
				if (wallpaperAvailable) {
					requestStoragePermissionAndSetWallpaper();
				}
				
				return true;
			}
			
			case 3: {
				if (shareAvailable) {
					final Intent chooser = createShareChooser(position);
					
					if (chooser != null) {
						startActivity(chooser);
					}
				}
				
				return true;
			}
		}
		
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onCreate registered.
		unregisterReceiver(wallpaperReceiver);
	}
	
	/**
	 * Called after calling requestPermissions(); sets the wallpaper once storage access is granted.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// An empty grantResults array means the request was interrupted, so nothing is
				// done.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(photoPager.getCurrentItem());
				}
				
				break;
			}
			
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
			}
		}
	}
	
	/**
	 * Reacts to every wallpaper change; the pending flag is what ties the toast to a change
	 * started here, and it is cleared after one toast.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	
	@Override
	public final int getThemeResId() {
		// Swaps the two unpinned detail themes for their pinned counterparts and passes any other
		// theme through.
		final int resId = super.getThemeResId();
		
		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
			return R.style.DetailOverrides_PinnedNoImage;
		}
		
		return resId;
	}
}
