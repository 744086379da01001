/*
 * Shows a grid of photos bundled as app assets and lets the user open one in a viewer, set it as
 * wallpaper or share it. Grid cells come from PhotoAdapter; a tap calls openPhoto with the adapter
 * position, and a long press builds a context menu whose group id selects the action in
 * onContextItemSelected. For wallpaper, the code first checks storage permission, then
 * setAsWallpaper copies the asset to public Pictures storage, finds or adds its MediaStore row and
 * offers it through an ATTACH_DATA chooser. On old platforms, or when no app takes that intent, it
 * writes the asset straight to WallpaperManager instead. The wallpaperPending flag is shared with
 * WallpaperReceiver, which is registered in onCreate and unregistered in onDestroy, so that a
 * success toast follows only a direct write.
 */
package com.mivorio.dev623844.app694054;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery220156 extends MivorioActivity implements OnItemClickListener {

	/**
	 * Static, and also read by PhotoViewHolder to decide whether to attach a context menu and
	 * whether to add the share item.
	 */
	private static boolean shareEnabled = true;
	/**
	 * Computed once, when the class loads, not per activity instance.
	 */
	private static boolean wallpaperEnabled = !DeviceUtils.isWallpaperDisabled();

	/**
	 * Set just before a direct WallpaperManager write and cleared on failure or by
	 * WallpaperReceiver, so the success toast appears only for changes this activity started.
	 */
	private boolean wallpaperPending = false;

	private static MivorioActivity.AdSettings adSettings = new MivorioActivity.AdSettings();

	private int lastPosition = -1;
	/**
	 * -1 means the theme has not been resolved yet; onCreate fills it once.
	 */
	int themeId = -1;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;

	/**
	 * Computed in onCreate from the display size and passed to the adapter so every cell is
	 * square.
	 */
	private int thumbnailSize = 0;
	/**
	 * Kept across the asynchronous permission request so that onRequestPermissionsResult knows
	 * which photo to use.
	 */
	private int selectedPosition;
	int pendingRequestCode;
	private int spanCount = 0;
	/**
	 * 1 selects a grid with item spacing; 0 or any other value selects a vertical list.
	 */
	private int layoutType = 1;

	private static final int REQUEST_PERMISSION_SET_WALLPAPER = 0x02;

	private Uri prepareImageUri(int position, boolean forWallpaper)
	{
		String filePath = assetPath(position);
		Uri imageUri = null;
		File imageFile = null;

		if (filePath != "")
		{
			final Uri assetUri = Uri.parse(filePath);
			if (assetUri != null)
			{
				String assetName = assetUri.getLastPathSegment();
				// Requires a dot in the asset name: lastIndexOf returns -1 otherwise, and
				// substring(-1) throws.
				String assetExt = assetName.substring(assetName.lastIndexOf("."));
				String fileName = "image";
				String fileExt = ".jpg";
				
				if (forWallpaper)
				{
					if (assetName == null || "".equals(assetName))
					{
						fileName = "wallpaper";
					}
					else
					{
						fileName = "wallpaper";
						fileExt = assetName.substring(assetName.lastIndexOf("."));
					}
				}
				else
				{
					if (assetName == null || "".equals(assetName))
					{
						fileName = "image";
					}
					else
					{
						fileName = assetName;
						fileExt = assetExt;
					}
				}
				
				{
					File wallpaperDir = null;
					// From API 8 the public Pictures directory comes from the platform; older
					// devices build the same path under the external storage root.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					{
						wallpaperDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Phoenix Wallpapers");
					}
					else
					{
						wallpaperDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Phoenix Wallpapers");
					}
					
					if (!wallpaperDir.exists())
					{
						wallpaperDir.mkdirs();
					}

					String createPath = wallpaperDir.getAbsolutePath();
					if (createPath != null)
					{
						createPath = uniqueFileUri(createPath, fileName, fileExt);
					}
					if (createPath != null)
					{
						imageUri = Uri.parse(createPath);
						if (imageUri != null)
						{
							imageFile = new File(imageUri.getPath());
						}
					}
					if (imageFile != null)
					{
						try
						{
							AssetManager assets = getResources().getAssets();
							// openFd throws for an asset stored compressed in the package; that
							// IOException lands in the catch below.
							copyAsset(assets.openFd(filePath), imageFile);
							// Asks the media scanner to index the copy so that setAsWallpaper can
							// find it in MediaStore by path.
							sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
						}
						catch (IOException e)
						{
							e.printStackTrace();
							// A partial copy is not left to be offered as the wallpaper.
							imageFile.delete();
						}
					}
				}
			}
		}
		return imageUri;
	}

	/**
	 * Streams the asset into destFile in 8 KB chunks, then closes both streams in finally; an
	 * IOException is printed and rethrown to the caller.
	 */
	private static void copyAsset(final AssetFileDescriptor assetFile, final File destFile) throws IOException
	{
		InputStream input = null;
		OutputStream output = null;
		try
		{
			input = new BufferedInputStream(assetFile.createInputStream());
			output = new BufferedOutputStream(new FileOutputStream(destFile));

			byte[] buffer = new byte[8192];
			int size;

			// read returns -1 only at end of stream, and only the size bytes actually read are
			// written, so a short read does not copy stale buffer data.
			while ((size = input.read(buffer)) != -1)
			{
				output.write(buffer, 0, size);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				if (input != null)
				{
					input.close();
				}
				if (output != null)
				{
					output.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	private static String uniqueFileUri(final String dirPath, final String fileName, final String fileExt)
	{
		String newFileName = fileName;
		String newFileExt = fileExt;
		
		File wallpaperFile = new File(dirPath, newFileName + newFileExt);
		
		int idx = 0;
		while (wallpaperFile.exists())
		{
			// Pre-increment makes the first suffix 1, not 0.
			newFileName = fileName + ++idx;
			wallpaperFile = new File(dirPath, newFileName + newFileExt);
		}
		
		return "file://" + dirPath + File.separator + newFileName + newFileExt;
	}

	/**
	 * Maps a grid position to an asset path through the photo_files array, returning "" for an
	 * empty entry. Positions come from the adapter, which lists photo_index_files, so both arrays
	 * must stay in the same order, and a position past this array's end throws.
	 */
	private String assetPath(int position)
	{
		String assetFilePath = "";
		final Resources resources = getResources();
		String[] assetFileNames = resources.getStringArray(R.array.Gallery220156_photo_files);
		if (!"".equals(assetFileNames[position]))
		{
			assetFilePath = "Gallery220156/gallery_694054_623844_220156/" + assetFileNames[position];
		}
		return assetFilePath;
	}

	/**
	 * Below API 9, when PermissionHelper reports no chooser support, the asset is written straight
	 * to WallpaperManager. Otherwise it is copied out, given a content Uri and offered to other
	 * apps through a chooser.
	 */
	private void setAsWallpaper(final int selectedPosition)
	{
		if (wallpaperEnabled)
		{
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !PermissionHelper.isChooserSupported())
			{
				String assetFileName = assetPath(selectedPosition);

				if (assetFileName != "")
				{
					// Set before setStream so that the wallpaper-changed broadcast finds it
					// already true.
					wallpaperPending = true;
					try (InputStream wallpaper = getResources().getAssets().open(assetFileName))
					{
						final WallpaperManager wm = WallpaperManager.getInstance(this);
						wm.setStream(wallpaper);
					}
					catch (IOException e)
					{
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
			else
			{
				if (wallpaperEnabled)
				{
					String assetFileName = assetPath(selectedPosition);
					if (assetFileName != "")
					{
						// wallpaperEnabled is true on this path, so the copy is named as a
						// wallpaper file.
						Uri copyUri = prepareImageUri(selectedPosition, wallpaperEnabled);
						final ContentResolver contentResolver = getContentResolver();

						File fileData = new File(copyUri.getPath());
						String filePath = fileData.getAbsolutePath();

						Uri contentUri = null;

						// Looks for an existing MediaStore row whose DATA column equals the copy's
						// absolute path; a match with _ID 57 gives EXTERNAL_CONTENT_URI/57.
						final Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);
						if (cursor != null && cursor.moveToFirst())
						{
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						}
						else if (fileData.exists())
						{
							// The scan requested by prepareImageUri may not have finished yet, so
							// the row is added here when the file exists.
							contentUri = MediaStoreHelper.insertImage(contentResolver, fileData);
						}
						else
						{
							contentUri = null;
						}
						if (cursor != null)
						{
							cursor.close();
						}
						// With no content Uri nothing is launched and the user gets no message.
						if (contentUri != null)
						{
							// ATTACH_DATA with an image type lets any app that accepts images, not
							// only wallpaper setters, take the photo; the grant flags let the
							// chosen app open the content Uri.
							final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(contentUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							final Intent finalIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							finalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							try
							{
								startActivity(finalIntent);
							}
							catch (ActivityNotFoundException ae)
							{
								// Fallback when no activity can handle the request
								if (PermissionHelper.isFallbackRequired())
								{
									// Otherwise the code falls back to the same direct
									// WallpaperManager write as the old-platform branch.
									PermissionHelper.showFallback(this);
								}
								else
								{
									try
									{
										if (assetFileName != "")
										{
											wallpaperPending = true;
											try (InputStream wallpaper = getResources().getAssets().open(assetFileName))
											{
												final WallpaperManager wm = WallpaperManager.getInstance(this);
												wm.setStream(wallpaper);
											}
											catch (IOException e)
											{
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									}
									catch (NullPointerException nullPtr)
									{
	
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Loads the viewer activity by class name and passes the tapped position as "index_position".
	 * CLEAR_TOP brings back an existing viewer instead of stacking another one. If the class is
	 * missing, the tap does nothing.
	 */
	@Override
	public final void openPhoto(int position)
	{
		try
		{
			final Class<?> photoGallery = Class.forName("com.mivorio.dev623844.app694054.Gallery220156_Content");
			final Intent viewer = new Intent(this, photoGallery);
		
			viewer.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			viewer.putExtra("index_position", position);

			IntentLauncher.start(this, viewer);
		}
		catch (ClassNotFoundException e)
		{

		}
	}

	@Override
	protected final boolean hasNavigationDrawer()
	{
		return false;
	}

	@Override
	public final String[] getActivityClasses()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getTitleText()
	{
		return "Photo Index";
	}

	@Override
	protected final String getActivityTitle()
	{
		return getString(R.string.Gallery220156_activity_title);
	}

	@Override
	protected final boolean isAdEnabled()
	{
		return adSettings.isEnabled(this, "none");
	}

	@Override
	protected final void setPhotoLayout()
	{
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * The base class loads its own ads first; the content banner then goes into contentAdLayout.
	 */
	@Override
	public final void loadAds()
	{
		super.loadAds();
		final LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdBanner.load(this, contentAdLayout, AdConfig.Placement.CONTENT);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * The item id carries the adapter position and the group id the action: 1 for wallpaper and 3
	 * for share, as set by PhotoViewHolder.onCreateContextMenu. An id of -1, which
	 * getAdapterPosition gives when no position is known, goes to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		final int position = item.getItemId();
		if (position != -1)
		{
			switch (item.getGroupId())
			{
				case 1:
				{
					if (wallpaperEnabled)
					{
						// Both values are stored on the activity because the permission answer
						// arrives later, in onRequestPermissionsResult or the dialog's click
						// listener.
						pendingRequestCode = REQUEST_PERMISSION_SET_WALLPAPER;

						selectedPosition = position;

						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
						{
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
							{
								// Show an explanation to the user *asynchronously* -- don't block
								// this thread waiting for the user's response! After the user
								// sees the explanation, try again to request the permission.
								final String message = getString(R.string.file_save_permission_request);

								final DialogInterface.OnClickListener okClick = new DialogInterface.OnClickListener()
								{
									public final void onClick(DialogInterface dialog, int whichButton)
									{
										switch (whichButton)
										{
											// The positive case falls through into default after
											// requesting; Cancel only returns, so the request is
											// dropped.
											case DialogInterface.BUTTON_POSITIVE:
											{
												ActivityCompat.requestPermissions(Gallery220156.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, pendingRequestCode);
											}
											default:
											{
												return;
											}
										}
									}
								};

								final AlertDialog.Builder builder = new AlertDialog.Builder(this);
								// One listener serves both buttons, and which button was pressed
								// decides the outcome.
								builder.setMessage(message).setPositiveButton(android.R.string.ok, okClick).setNegativeButton(android.R.string.cancel, okClick).create().show();
								return true;
							}
							else
							{
								ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_PERMISSION_SET_WALLPAPER);
								return true;
							}
						}
						else
						{
							setAsWallpaper(selectedPosition);
						}
					}
					return true;
				}
				// Consumed without action; the context menu built here adds only groups 1 and 3.
				case 2:
				{
					return true;
				}
				case 3:
				{
					// Sharing passes a content Uri built from the provider authority and the asset
					// path, so it needs no storage permission and no copy, unlike the wallpaper
					// path.
					if (shareEnabled)
					{
						Intent shareIntent = null;
						String assetFileName = "";

						if (shareEnabled)
						{
							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("image/jpeg");

							assetFileName = assetPath(position);

							if (assetFileName != "")
							{
								shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev623844.app694054.provider.FileAssetProvider/" + assetFileName));
								shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
							}
							else
							{
								shareIntent = null;
							}
						}

						if (shareIntent != null)
						{
							startActivity(shareIntent);
						}
					}
					return true;
				}
				default:
				{
					return super.onContextItemSelected(item);
				}
			}
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered before the view is built and paired with unregisterReceiver in onDestroy;
		// leaving it registered would leak the receiver.
		registerReceiver(wallpaperReceiver, wallpaperFilter);

		if (themeId == -1)
		{
			themeId = MenuItemHandler.getThemeId(this);
		}

		// findViewById below needs the content view to be set by this call.
		initContentView();

		{
			recyclerView = (RecyclerView) findViewById(R.id.recycler);
            if (recyclerView != null)
            {
				android.view.Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	
				// Fit at least three thumbnails across the shorter side
				thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
				spanCount = display.getWidth() / thumbnailSize;
				if (spanCount < (double)display.getWidth() / thumbnailSize)
				{
					spanCount++;
				}
	
				// The span count rounds up, so tiles shrink to fill the width exactly. For a 1000
				// by 1800 display, the first size is min(333, 600) = 333 and 1000 / 333 = 3, but 3
				// < 3.003, so there are 4 spans of 250 px each. For 1080 by 1920 the result is 3
				// spans of 360 px.
				thumbnailSize = display.getWidth() / spanCount;
	
				// Adapter changes never resize the RecyclerView itself, which lets it skip a full
				// relayout.
				recyclerView.setHasFixedSize(true);
				switch (layoutType) 
				{
					case 0 :
						layoutManager = new LinearLayoutManager(this);
						break;
					case 1 :
						layoutManager = new GridLayoutManager(this, spanCount);
						break;
					default :
						layoutManager = new LinearLayoutManager(this);
				}
				recyclerView.setLayoutManager(layoutManager);

				adapter = new PhotoAdapter(this, thumbnailSize, this);

				// Spacing is added only for the grid layout.
				if (layoutType == 1) recyclerView.addItemDecoration(new ItemSpacingDecoration(this, 4.0F));

				recyclerView.setAdapter(adapter);
			}
		}

		final LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdBanner.load(this, contentAdLayout, AdConfig.Placement.CONTENT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
        {
			case REQUEST_PERMISSION_SET_WALLPAPER:
            {
				// An empty result array, as well as a denial, leaves the wallpaper unset with no
				// message.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					setAsWallpaper(selectedPosition);
				}
			}
			break;
			default :
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}


	/**
	 * Lists the entries of photo_index_files and binds each cell's thumbnail through the shared
	 * ImageCache, handing it an ImageLoadTask for images it does not have ready.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter
	{
		private final LayoutInflater inflater;
		private ImageCache imageCache = null;
		private int thumbnailSize;
		Resources resources;

		String[] filePaths;
		int photoArrayId = R.array.Gallery220156_photo_index_files;
		private OnItemClickListener listener;

		@Override
		public final int getItemCount()
		{
			return filePaths.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			final PhotoViewHolder hold = (PhotoViewHolder) holder;
			String path;
			if (hold != null && hold.thumbnail != null)
			{
				// Uses the same asset folder as assetPath, so the thumbnail list and the full-size
				// list share one directory.
				path = "Gallery220156/gallery_694054_623844_220156/" + filePaths[position];
				final ImageLoadTask task = new ImageLoadTask(hold.thumbnail, path);

				// The tag stays set to the path while the image is not drawn here; a cache hit
				// draws at once and clears it.
				hold.thumbnail.setTag(path);

				BitmapDrawable drawable = imageCache.getDrawable(path, task);

				if (drawable != null)
				{
					hold.thumbnail.setImageDrawable(drawable);
					hold.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			// attachToRoot is false because RecyclerView adds the view itself.
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			PhotoViewHolder holder = new PhotoViewHolder(v, thumbnailSize, listener);
			return holder;
		}

		public PhotoAdapter(final Context context, final int thumbnailSize, OnItemClickListener listener)
		{
			inflater = LayoutInflater.from(context);

			if (imageCache == null)
			{
				imageCache = ImageCache.getInstance(context);
			}

			resources = context.getResources();
			filePaths = resources.getStringArray(photoArrayId);
			this.thumbnailSize = thumbnailSize;
			this.listener = listener;
		}

		/**
		 * Sends taps to the listener as openPhoto(position) and builds the long-press menu; the
		 * menu listener is attached only when wallpaper or sharing is enabled.
		 */
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;
			private OnItemClickListener listener;

			public PhotoViewHolder(View base, int thumbnailSize, OnItemClickListener listener)
			{
				super(base);
				this.listener = listener;

				base.setOnClickListener(this);
				if (wallpaperEnabled || shareEnabled)
				{
					base.setOnCreateContextMenuListener(this);
				}

				thumbnail = (ImageView) base.findViewById(R.id.thumbnail);
				if (thumbnail != null)
				{
					// Forces a square cell of the computed size on the thumbnail.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick(View v)
			{
				if (listener != null)
				{
					// getAdapterPosition can return -1 while the list is changing, and that value
					// is passed on unchanged.
					final int position = getAdapterPosition();
					listener.openPhoto(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
			{
				// Group 1 holds the wallpaper item and group 1 + 2 = 3 the share item, matching
				// the cases in onContextItemSelected; the item id is the position.
				int groupID = 1;
				int position = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (wallpaperEnabled)
				{
					menu.add(groupID, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled)
				{
					menu.add(groupID + 2, position, 0, R.string.photo_context_menu_share);
				}

			}
		}
	}

	/**
	 * Non-static, so it reads and clears the activity's wallpaperPending. Any wallpaper change
	 * raises the broadcast, but the toast shows only when the flag was set by a direct write here.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
