/*
 * Shows photo thumbnails from a fixed asset folder in a grid or a list, and a long press offers to
 * set a photo as wallpaper or share it. Photo names come from string-array resources indexed by
 * adapter position: the adapter reads the thumbnail array, while getAssetPath reads the full-photo
 * array at the same position. Setting a wallpaper first passes a storage-permission check, which
 * keeps its request code and the item position in fields so that the permission callback or the
 * rationale dialog can resume it. A receiver registered in onCreate and removed in onDestroy turns
 * the wallpaperPending flag into a success toast when the system reports a wallpaper change.
 */
package com.mivorio.dev660614.app742308;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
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

@SuppressWarnings("unchecked")
public class Gallery127578 extends MivorioActivity
{

	protected RecyclerView.LayoutManager layoutManager;
	protected RecyclerView recyclerView;

	PhotoIndexAdapter adapter;
	/**
	 * Resolved once in onCreate; -1 means it has not been resolved yet.
	 */
	int activityId = -1;

	/**
	 * The request code (2) is shared with onRequestPermissionsResult and WritePermissionListener,
	 * and pendingItemId is the adapter position to resume with once permission is granted.
	 */
	int permissionRequestCode;
	private int pendingItemId;

	private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();


    private int savedIndex = -1;
    /**
     * The wallpaper menu entry and action are offered only when the device flag allows them;
     * canShare gates sharing the same way.
     */
    private boolean canSetWallpaper = !DeviceFlags.isWallpaperRestricted();
    private boolean canShare = true;
	/**
	 * Set just before a direct WallpaperManager write and cleared on failure or once
	 * WallpaperChangeReceiver has shown its toast; the chooser route leaves it untouched.
	 */
	private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

	/**
	 * Edge length in pixels of each square thumbnail, and the grid column count; both are computed
	 * in onCreate from the display size.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	private int layoutMode = 1; // 0=List, 1=Grid

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Watch for the Home Screen background image to change
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangeReceiver, intentFilter);

		if (activityId == -1) {
			activityId = ActivityIdResolver.resolve(this);
		}

        setToolbarTitle(R.string.Gallery127578_activity_title);

		recyclerView = (RecyclerView) findViewById(R.id.recycler);

		if (recyclerView != null) {
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();

			// Starts from a third of the shorter screen side, then rounds the column count up so
			// the columns fill the width; e.g. a 1000x1600 display gives min(333,533)=333, then
			// 1000/333=3, and 3 < 3.003 so 4 columns. A 1080x1920 display gives exactly 3 columns
			// of 360 px.
			thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
			columnCount = display.getWidth()/thumbnailSize;
			if (columnCount < ((double)display.getWidth()/thumbnailSize))
				columnCount++;

			// Recomputed so that columnCount thumbnails span the width, up to integer truncation;
			// in the 1000 px example, 1000/4=250 px per thumbnail.
			thumbnailSize = display.getWidth()/columnCount;

			// item size does not change with the content
			recyclerView.setHasFixedSize(true);

			// Any value other than 1 falls back to a linear list, and only the grid gets the
			// spacing decoration below.
			switch (layoutMode) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					// GridLayoutManager takes columnCount, so the size calculation above must run
					// first.
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}

			recyclerView.setLayoutManager(layoutManager);

			adapter = new PhotoIndexAdapter(this);
			if (layoutMode == 1)
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			recyclerView.setAdapter(adapter);
		}

		// Add ads
		AdHelper.loadAds(this, (LinearLayout)findViewById(R.id.contentAdLayout));
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery127578_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean isParentReachable() {
		return navigationHelper.isParentReachable(this, "material");
	}

    @Override
    protected void onPause() {
        super.onPause();
    }

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override protected void onStart() {
		super.onStart();
	}

	@Override protected void onResume() {
		super.onResume();
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

    private Uri copyAssetToPictures(int assetPosition, boolean setAsWallpaper) {
		Uri uri = null;
        String assetPath = getAssetPath(assetPosition);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri == null) {
                return null;
            }

            String fileName = assetUri.getLastPathSegment();
            // The extension keeps its dot, e.g. "beach.png" gives ".png".
            String extension = fileName.substring(fileName.lastIndexOf("."));
            String fileTitle;

            if (setAsWallpaper) {
                if (fileName == null || "".equals(fileName)) {
                    fileTitle = "wallpaper";
                    extension = ".jpg";
                } else {
                    fileTitle = "wallpaper";
                    extension = fileName.substring(fileName.lastIndexOf("."));
                }
            } else {
                if (fileName == null || "".equals(fileName)) {
                    fileTitle = "image";
                    extension = ".jpg";
                } else {
                    fileTitle = fileName;
                }
            }

            File externalDir;
            // FROYO and later use the public Pictures directory; earlier versions build the same
            // path by hand from the external storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                externalDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "ML lll");
            } else {
                externalDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "ML lll");
            }

            // If the folder can't be created, opening the output file later throws, and the catch
            // below handles it.
            if (!externalDir.exists()) {
                externalDir.mkdirs();
            }

            String filePath = externalDir.getAbsolutePath();
            if (filePath != null) {
                filePath = uniqueFilePath(filePath, fileTitle, extension);
            }
            File file = null;
            if (filePath != null) {
                uri = Uri.parse(filePath);
                if (uri != null) {
                    file = new File(uri.getPath());
                }
            }

            if (file != null) {
                try {
                    // openFd gives a descriptor over the asset; copyStream opens and closes the
                    // streams itself.
                    copyStream(getResources().getAssets().openFd(assetPath), file);
                    // setAsWallpaper later looks the file up in MediaStore by this path, and
                    // inserts a row itself if none is found yet.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                    sendBroadcast(mediaScanIntent);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A partial copy must not be registered and offered as the wallpaper.
                    file.delete();
                }
            }
        }

		return uri;
	}

	private static String uniqueFilePath(String base, String originalName, String extension)
	{
		// Tack on an integer until it's unique ...
		int unique = 0;
		String newPath = originalName + extension;
		File result = new File(base, newPath);
		while (result.exists()) {
			unique++;
			newPath = originalName + unique + extension;
			result = new File(base, newPath);
		}

        return "file://" + base + File.separator + newPath;
	}

	/**
	 * Copies the whole asset into dest through buffered streams in 8192-byte chunks, creating or
	 * truncating dest. Any IOException is printed and rethrown to the caller, and both streams are
	 * closed in finally.
	 */
	private static void copyStream(AssetFileDescriptor afd, File dest) throws IOException
	{
		InputStream fis = null;
		OutputStream os = null;
		try {
			byte[] buffer = new byte[8192];
			int read;
			fis = new BufferedInputStream(afd.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(dest));
			while ((read=fis.read(buffer)) != -1) {
				os.write(buffer, 0, read);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (os != null) {
					os.close();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

    /**
     * Maps an adapter position to the asset path of the full-size photo, or "" when that array
     * entry is empty. The position must lie within the photo_files array, or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int assetPosition) {
        String assetPath = "";

        Resources resources = getResources();
        int itemArrayId = R.array.Gallery127578_photo_files;
        String[] photoFiles = resources.getStringArray(itemArrayId);

        if (photoFiles[assetPosition] != "") {
            assetPath = "Gallery127578/gallery_742308_660614_127578/" +  photoFiles[assetPosition];
        }

        return assetPath;
    }

	/**
	 * Two routes: on pre-GINGERBREAD devices without chooser support, the asset is streamed
	 * straight into WallpaperManager; otherwise it is copied to Pictures, given a MediaStore
	 * content Uri and offered through an ATTACH_DATA chooser. If no activity handles the chooser,
	 * WallpaperHelper's fallback is started when available, else the direct stream write is used.
	 * Does nothing when wallpapers are disabled.
	 */
	private void setAsWallpaper(int position)
	{
		if (!canSetWallpaper)
			return;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.hasChooserSupport()) {
			// Set the wallpaper directly on older devices
            String assetPath = getAssetPath(position);
            if (assetPath != "") {
                try {
                    // Raised before the write so the ACTION_WALLPAPER_CHANGED broadcast that
                    // follows setStream shows the success toast.
                    wallpaperPending = true;
                    InputStream in = getResources().getAssets().open(assetPath);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery127578.this);
                    try {
                        wallpaperManager.setStream(in);
                    } finally {
                        in.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(Gallery127578.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
		}
		else if (canSetWallpaper) {
            String assetPath = getAssetPath(position);
            if (assetPath == "") {
                return;
            }

            Uri contentUri = null;
			Uri uri = copyAssetToPictures(position, canSetWallpaper);
			File file = new File(uri.getPath());
			String uriPath = file.getAbsolutePath();
			Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.MediaColumns._ID },
					MediaStore.MediaColumns.DATA + "=? ",
					new String[] { uriPath }, null);

			if (c != null && c.moveToFirst()) {
				int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
				contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						String.valueOf(id));
			} else if (file.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.MediaColumns.DATA, uriPath);
				contentUri = getContentResolver().insert(MediaStore.Images.Media
						.EXTERNAL_CONTENT_URI, values);
			}
			if (c != null) {
				c.close();
			}

			// If neither the query nor the insert produced a Uri, nothing is launched.
			if (contentUri != null) {
				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				intent.setDataAndType(contentUri, "image/*");
				intent.putExtra("mimeType", "image/*");
				// The read and write grants let the chosen app open the content Uri.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				getActivityTitleForAnalytics();

                try {
                    startActivity(chooser);
                } catch (ActivityNotFoundException cannotHandleException) {

                    if (WallpaperHelper.hasWallpaperFallback()) {
                        WallpaperHelper.startWallpaperFallback(this);
                    } else {
						try {
							if (assetPath != "") {
								try {
									wallpaperPending = true;
									InputStream in = getResources().getAssets().open(assetPath);
									WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery127578.this);
									try {
										wallpaperManager.setStream(in);
									} finally {
										in.close();
									}
									getActivityTitleForAnalytics();
								} catch (IOException e) {
									wallpaperPending = false;
									Toast.makeText(Gallery127578.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
							}
						} catch (NullPointerException ignored) {

						}
                    }
                }
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id carries the adapter position and the group id the action, as added in
		// ThumbnailViewHolder.onCreateContextMenu (1 = wallpaper, 3 = share).
		int position = item.getItemId();
		int groupId = item.getGroupId();

		if (position == -1) {
			return super.onContextItemSelected(item);
		}

		boolean handled = true;
		switch (groupId) {
			case 1: // Set as Wallpaper
				if (canSetWallpaper) {

					// Stored before asking, so the grant callback and the rationale dialog can
					// resume with the same item; both routes end in setAsWallpaper(pendingItemId).
					permissionRequestCode = 2;
					pendingItemId = position;

					if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// After an earlier denial the system suggests an explanation, so a dialog
						// is shown; its OK button makes WritePermissionListener request the
						// permission with permissionRequestCode.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String dialogMessage = getString(R.string.file_save_permission_request);
							WritePermissionListener listener = new WritePermissionListener(this);
							AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(dialogMessage);
							builder.setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener);
							AlertDialog dialog = builder.create();
							dialog.show();
						} else {
							// Let the user grant the permission
							ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
						}
					} else {
						setAsWallpaper(pendingItemId);
					}
				}
				break;

			// Group 2 is accepted and ignored.
			case 2:
				break;

			case 3: // Share
				if (canShare) {
                    Intent intent = null;
                    if (canShare) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String assetPath = getAssetPath(position);
                        if (assetPath != "") {
                            // Shares the asset through a content Uri made of the FileAssetProvider
                            // authority plus the asset path, so no copy to storage is made;
                            // nothing is launched when the position has no photo.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev660614.app742308.provider.FileAssetProvider/" + assetPath));
                            intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                    }

                    if (intent != null) {
						startActivity(intent);
					}
				}
				break;

			default:
				handled = super.onContextItemSelected(item);
				break;
		}

		return handled;
	}

	/**
	 * Listens for ACTION_WALLPAPER_CHANGED and shows the success toast only while a direct write
	 * from this activity is pending, so changes made elsewhere stay silent.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver
    {
		@Override
		public void onReceive( Context context, Intent intent )
		{
			if ( wallpaperPending ) {
				Toast.makeText( context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG ).show();
				wallpaperPending = false;
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Case 2 matches the code set in onContextItemSelected; a grant resumes the wallpaper
		// action for pendingItemId, and a denial or a cancelled request does nothing.
		switch (requestCode) {
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(pendingItemId);
				}
			}
			break;
			default:
				super.onRequestPermissionsResult(requestCode,
						permissions, grantResults);
				break;
		}
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * Binds one thumbnail for each entry of the photo_index_files array. The same positions index
	 * photo_files in getAssetPath and reach the detail screen as "index_position".
	 */
	public final class PhotoIndexAdapter extends RecyclerView.Adapter {
		private ImageLoader imageLoader = null;
		int galleryItemsArrayId;
		private final LayoutInflater inflater;
		Resources resources;
		String[] thumbnailFiles;
		private Context context;

		public PhotoIndexAdapter(Context context) {
			this.context = context;
			this.galleryItemsArrayId = R.array.Gallery127578_photo_index_files;
			this.resources = Gallery127578.this.getResources();
			this.thumbnailFiles = this.resources.getStringArray(galleryItemsArrayId);
			this.inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.create(context);
		}

		@Override
		public final int getItemCount() {
			return this.thumbnailFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailViewHolder thumbnailHolder = (ThumbnailViewHolder)holder;

			if (thumbnailHolder == null || thumbnailHolder.thumbnail == null)
				return;

			// Same asset folder as getAssetPath, but with the thumbnail file name.
			String image = "Gallery127578/gallery_742308_660614_127578/" + thumbnailFiles[position];

			ImageLoadCallback callback = new ImageLoadCallback(thumbnailHolder.thumbnail, image);
			// The view is tagged with the path before the load. If loadDrawable returns a drawable
			// at once, it is shown and the tag cleared; otherwise the tag stays and the image is
			// left to the callback passed with it.
			thumbnailHolder.thumbnail.setTag(image);
			BitmapDrawable drawable = imageLoader.loadDrawable(image, callback);

			//set preview image
			if (drawable != null) {
				thumbnailHolder.thumbnail.setImageDrawable(drawable);
				thumbnailHolder.thumbnail.setTag(null);
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			Context context = parent.getContext();
			LayoutInflater inflater = LayoutInflater.from(context);

			View view = inflater.inflate(R.layout.index_grid_entry, parent, false);

			return new ThumbnailViewHolder(view);
		}

		public final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;

			public ThumbnailViewHolder (View itemView) {
				super(itemView);
				itemView.setOnClickListener(this);
				// The context menu is registered only when at least one of its two entries would
				// appear.
				if (canSetWallpaper || canShare) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Forces each thumbnail into a square of the size computed in onCreate.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override public final void onClick(View v) {
				int position = getAdapterPosition();

				try {
					// The detail activity is looked up by name at run time; if the class is
					// absent, the tap is ignored.
					Class clazz = Class.forName("com.mivorio.dev660614.app742308.Gallery127578_Content");
					Intent detailIntent = new Intent(Gallery127578.this, clazz);
					// With CLEAR_TOP, if the detail activity is already in the task, the
					// activities above it are closed instead of stacking another copy.
					detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					detailIntent.putExtra("index_position", position);
					ActivityLauncher.launch(Gallery127578.this, detailIntent);
				} catch (ClassNotFoundException classNotFound) {
					// Do nothing
				}
			}

			@Override public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The group ids match the switch in onContextItemSelected, and the position
				// travels as the item id.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (canSetWallpaper) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (canShare) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}
}
