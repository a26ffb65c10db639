/*
 * Shows a swipeable pager of photos bundled as assets, with per-page captions, a context menu and
 * an options menu for sharing and setting a wallpaper, and an ad slot below. Photo file names,
 * titles and captions come from three parallel string arrays. The adapter builds one viewer
 * fragment per index and keeps weak references to them, so caption changes can be pushed to pages
 * that are still alive. Setting a wallpaper first checks the storage permission, copies the asset
 * to the public pictures directory, registers it with the media store and offers it through a
 * chooser, with a fallback that writes the asset stream straight to the wallpaper manager. A
 * receiver registered in onCreate and unregistered in onDestroy shows a success message only for
 * wallpaper changes made while wallpaperPending is set.
 */
package com.mivorio.dev660614.app742308;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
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

public class Gallery127578_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int currentPosition = -1;

    /**
     * When true, onCreate opens the pager at the index passed in the launching intent's extras.
     */
    private boolean restoreIndexFromIntent = true;

    /**
     * Gates the wallpaper context-menu entry, the options-menu item and setWallpaper itself, so
     * restricted devices never see or run the wallpaper path.
     */
    private boolean wallpaperEnabled = !DeviceFlags.isWallpaperRestricted();
    private boolean shareEnabled = true;
    /**
     * Caption visibility for a fresh launch; when false, the captions toggle is also removed from
     * the options menu.
     */
    private boolean captionsDefault = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set just before a stream is handed to the wallpaper manager, so the receiver shows the
     * success message only for a change this screen made. It is cleared on failure, or by the
     * first change broadcast that follows.
     */
    private boolean wallpaperPending = false;

    protected boolean isDetailActivity()
    {
        return true;
    }

    protected boolean getHandleCustomWindowColor() { return false; }

    @Override
    public void onPageScrollStateChanged(int state) { }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While swiping, both the page being left and the page coming in get the current caption
        // state without animation, so the revealed page already matches. On the last page,
        // position + 1 is out of range and refreshFragment ignores it.
        refreshFragment(position, captionsVisible, false);
        refreshFragment(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position) {
        // Once a page is really selected, the pager's pending page change is dropped.
        viewPager.pendingPageChange = null;
        refreshFragment(position, captionsVisible, false);
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps each page index to a weak reference to the fragment last instantiated there. The
         * captions toggle can then reach live pages without keeping destroyed fragments in memory.
         */
        Map<Integer, WeakReference<Fragment>> photoFragments;

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            photoFragments = new HashMap<Integer, WeakReference<Fragment>>();
        }

        @Override public Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                // A new instance for the same index replaces the entry, and the old reference is
                // cleared first so a stale fragment can no longer be reached through the map.
                WeakReference<Fragment> previousFragment = photoFragments.get(position);
                if (previousFragment != null) {
                    previousFragment.clear();
                }
                photoFragments.put(position, new WeakReference<Fragment>(fragment));
            }
            return object;
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The map entry stays, but its reference is cleared, so later lookups for this index
            // yield null until the page is instantiated again.
            WeakReference<Fragment> fragmentRef = photoFragments.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            Resources resources = getResources();
            if (resources != null) {
                // The three arrays are read in parallel by index, so they must share one order and
                // have at least as many entries as the file array, which sets getCount. The asset
                // path is the gallery folder prefix plus the file name. The fragment receives the
                // current caption state and the shared image loader.
                String photoFiles[] = resources.getStringArray(R.array.Gallery127578_photo_files);
                String photoCaptions[] = resources.getStringArray(R.array.Gallery127578_photo_captions);
                String photoTitles[] = resources.getStringArray(R.array.Gallery127578_photo_titles);
                if (photoFiles != null && photoCaptions != null && photoTitles != null) {
                    fragment = PhotoViewerFragment.newInstance("Gallery127578/gallery_742308_660614_127578/" + photoFiles[i], photoTitles[i], photoCaptions[i], captionsVisible, imageLoader);
                }
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // The count is read from the resource array on each call, so the number of pages
            // always equals the number of photo file names.
            return getResources().getStringArray(R.array.Gallery127578_photo_files).length;
        }
    }

    private boolean captionsVisible;

    private ImageLoader imageLoader = null;

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected boolean isParentReachable() {
        return helper.isParentReachable(this, "material");
    }

    @Override
    protected int getDetailOverridesResId() {
        // Turns each unpinned detail style into its pinned counterpart, e.g. UnpinnedNoImage
        // becomes PinnedNoImage; any other style passes through unchanged.
        int resid = super.getDetailOverridesResId();
        switch(resid) {
            case R.style.DetailOverrides_UnpinnedNoImage: resid = R.style.DetailOverrides_PinnedNoImage; break;
            case R.style.DetailOverrides_UnpinnedWithBackgroundImage: resid = R.style.DetailOverrides_PinnedWithBackgroundImage; break;
        }
        return resid;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery127578_activity_title);
        if (savedInstanceState != null) {
            // A restored state defaults to visible if the key is missing, while a fresh launch
            // uses captionsDefault.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsDefault;
        }

        // Created before the adapter is attached, because every fragment that getItem builds is
        // given this loader.
        imageLoader = ImageLoader.create(this);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; the receiver only reacts while
        // wallpaperPending is true.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = (PhotoViewPager) findViewById(R.id.pager);
        // 16 dp converted to pixels for the current density, e.g. 32 px at a density of 2.0,
        // becomes the gap between pages.
        int marginPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        viewPager.setPageMargin(marginPixels);
        viewPager.setAdapter(pagerAdapter);
        // This activity listens for scroll and selection, which keep caption state in sync on the
        // pages involved.
        viewPager.setOnPageChangeListener(this);

        if (restoreIndexFromIntent) {
	        Bundle bundle = getIntent().getExtras();
	        int pagerPosition = -1;
	        if (bundle != null) {
                // -1 means no index was passed, and the pager stays on its first page; a real
                // index is applied without a smooth scroll.
                pagerPosition = bundle.getInt("index_position", -1);
	        }
	        
	        if (pagerPosition != -1) {
	            viewPager.setCurrentItem(pagerPosition, false);
	        }
        }

        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdHelper.loadContentAd(this, contentAdLayout, AdSettings.Placement.CONTENT);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery127578_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Saved under the same key that onCreate and onRestoreInstanceState read back.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Read before super so the flag is already set while the rest of the state is
            // restored; it uses the same key and default as onCreate.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // Group ids encode the action: group 1 sets the wallpaper and group 3 shares, as matched
        // in onContextItemSelected.
        if (wallpaperEnabled) menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (shareEnabled) menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    /**
     * Request code for the storage permission. requestStoragePermission always sets it to 2, and
     * onRequestPermissionsResult matches case 2.
     */
    private int storagePermissionRequestCode;

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean consumed = false;

        // Both actions apply to the page currently shown in the pager.
        int index = viewPager.getCurrentItem();
        if (index != -1) {
            switch(item.getGroupId()) {
                case 1:
                    // The wallpaper is set only after the storage permission check, either at once
                    // or from the permission result.
                    if (wallpaperEnabled) requestStoragePermission();
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = createShareIntent(index);
                        if (shareIntent != null) startActivity(shareIntent);
                    }
                    break;
                // Group 2 is consumed without doing anything; any other group goes to the
                // superclass.
                case 2:
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            consumed = true;
        }
        else {
            consumed = super.onContextItemSelected(item);
        }

        return consumed;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null)
        {
            // The captions toggle is shown only when captions start visible by default, and the
            // wallpaper item only when wallpaper is enabled.
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled)
        {
            // The share item is added in code in group 0 and kept in the action bar with a share
            // icon; its id is handled in onOptionsItemSelected.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Indexes outside the adapter's range are ignored. instantiateItem returns the fragment
     * already at that index or creates one, and forceState is the caption visibility applied to
     * it.
     */
    private void refreshFragment(int index, boolean forceState, boolean allowAnimation) {
        if (index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, index);
            if (fragment != null) {
                fragment.setCaptionVisible(forceState, allowAnimation);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;

        switch (item.getItemId()) {
            case R.id.captions:
                // Flips the shared flag and animates the change on the current page. It then
                // applies the change without animation to every other page still alive in
                // photoFragments, so neighbouring pages match when swiped to.
                captionsVisible = !captionsVisible;
                int currentIndex = viewPager.getCurrentItem();
                refreshFragment(currentIndex, captionsVisible, true);
                for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                    WeakReference<Fragment> ref = pagerAdapter.photoFragments.get(i);
                    PhotoViewerFragment existingFragment = ref != null ? (PhotoViewerFragment) ref.get() : null;
                    if (i != currentIndex && existingFragment != null) {
                        existingFragment.setCaptionVisible(captionsVisible, false);
                    }
                }
                consumed = true;
                break;
            case R.id.set_as_wallpaper:
                requestStoragePermission();
                consumed = true;
                break;
            case R.id.share:
                startActivity(createShareIntent(viewPager.getCurrentItem()));
                consumed = true;
                break;
        }

        if (!consumed) {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    private void requestStoragePermission() {
        storagePermissionRequestCode = 2;

        int status = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (status != PackageManager.PERMISSION_GRANTED) {
            // When the system advises a rationale, a dialog explains the request. Only its OK
            // button asks for the permission; Cancel just closes it.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String msg = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener handler = new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int button) {
                        switch (button) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery127578_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
                                break;
                        }
                    }
                };
                new AlertDialog.Builder(this).setMessage(msg).setPositiveButton(android.R.string.ok, handler).setNegativeButton(android.R.string.cancel, handler).create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            // With the permission already granted, the wallpaper is set for the current page
            // straight away.
            setWallpaper(viewPager.getCurrentItem());
        }
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // Only a granted first result sets the wallpaper; a denied or empty result does
                // nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(viewPager.getCurrentItem());
                }
            }
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    private Uri exportPhoto(int photoIndex, boolean forWallpaper) {
        Uri result = null;

        String photoPath = getPhotoPath(photoIndex);
        if (photoPath != "") {
            Uri assetUri = Uri.parse(photoPath);
            if (assetUri != null) {
                String assetFile = assetUri.getLastPathSegment();
                String assetExt = assetFile.substring(assetFile.lastIndexOf("."));

                String filePrefix = "";
                String fileExt = "";
                if (forWallpaper) {
                    filePrefix = "wallpaper";
                    fileExt = ".jpg";
                    if (assetFile != null && !"".equals(assetFile)) {
                        filePrefix = "wallpaper";
                        fileExt = assetFile.substring(assetFile.lastIndexOf("."));
                    }
                } else {
                    filePrefix = "image";
                    fileExt = ".jpg";
                    if (assetFile != null && !"".equals(assetFile)) {
                        filePrefix = assetFile;
                        fileExt = assetExt;
                    }
                }

                File imgDir;
                // Froyo and later ask for the public pictures directory; older versions build the
                // same path from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    imgDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "ML lll");
                } else {
                    imgDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "ML lll");
                }
                // Creates the folder tree on the first export.
                if (!imgDir.exists()) imgDir.mkdirs();
                String imgFileUrl = imgDir.getAbsolutePath();
                if (imgFileUrl != null) {
                    imgFileUrl = uniqueFileUrl(imgFileUrl, filePrefix, fileExt);
                }

                File imgFile = null;
                if (imgFileUrl != null) {
                    // The URI is set before copying, so the caller receives it even when the copy
                    // fails and the file is deleted.
                    result = Uri.parse(imgFileUrl);
                    if (result != null) {
                        imgFile = new File(result.getPath());
                    }
                }

                if (imgFile != null) {
                    try {
                        // After a complete copy, the media scanner broadcast makes the new file
                        // visible to gallery apps.
                        AssetFileDescriptor fd = getResources().getAssets().openFd(photoPath);
                        copyAsset(fd, imgFile);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    } catch (IOException error) {
                        error.printStackTrace();
                        // A partial copy must not be registered and offered as the wallpaper.
                        imgFile.delete();
                    }
                }
            }
        }

        return result;
    }

    private static String uniqueFileUrl(String baseDir, String baseFileName, String baseFileExt) {
        String fileName = baseFileName + baseFileExt;
        File testFile = new File(baseDir, fileName);
        int fileIndex = 0;
        while (testFile.exists()) {
            ++fileIndex;
            fileName = baseFileName + fileIndex + baseFileExt;
            testFile = new File(baseDir, fileName);
        }

        return "file://" + baseDir + File.separator + fileName;
    }

    /**
     * Copies the whole asset to destination in 8 KB chunks, replacing any existing content. Errors
     * are logged and rethrown, and both streams are closed in finally.
     */
    private static void copyAsset(AssetFileDescriptor assetFd, File destination) throws IOException {
        // read asset as a stream
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];

            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destination));

            // read returns -1 at end of stream, and each write covers only the bytes actually read
            // in that pass.
            for (int bytesRead = 0; (bytesRead = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, bytesRead);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Builds a JPEG send intent whose stream is a content URI on the app's asset provider with the
     * asset path appended, and wraps it in a chooser. Returns null when sharing is off or the
     * index has no photo path.
     */
    private Intent createShareIntent(int photoIndex) {
        Intent shareIntent = null;
        if (shareEnabled) {
            if (shareEnabled) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String photoPath = getPhotoPath(photoIndex);
                if (photoPath != "") {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev660614.app742308.provider.FileAssetProvider/" + photoPath));
                } else {
                    shareIntent = null;
                }
            }

            if (shareIntent != null) {
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }

        return shareIntent;
    }

    /**
     * Returns the asset path for photoIndex with the same folder prefix as getItem, or an empty
     * string for an index outside the file array.
     */
    private String getPhotoPath(int photoIndex) {
        String photoPath = "";

        Resources resources = getResources();
        String photoFiles[] = resources.getStringArray(R.array.Gallery127578_photo_files);
        if (photoIndex >= 0 && photoIndex < photoFiles.length) {
            if (photoFiles[photoIndex] != "") {
                photoPath = "Gallery127578/gallery_742308_660614_127578/" + photoFiles[photoIndex];
            }
        }

        return photoPath;
    }

    /**
     * On Gingerbread and later, or where the helper reports chooser support, the photo is
     * exported, looked up or inserted in the media store by file path, and offered through an
     * attach-data chooser. If no app handles the chooser, the helper's fallback runs when it has
     * one; otherwise the asset is streamed straight to the wallpaper manager. Older devices
     * without chooser support always take that direct path.
     */
    private void setWallpaper(int photoIndex) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.hasChooserSupport()) {
                if (wallpaperEnabled) {
                    String photoPath = getPhotoPath(photoIndex);
                    if (photoPath != "") {
                        Uri uri = null;
                        Uri contentUri = null;
                        File wallpaperFile = null;
                        {
                            // wallpaperEnabled is true at this point, so the export uses the
                            // wallpaper file name.
                            uri = exportPhoto(photoIndex, wallpaperEnabled);
                            wallpaperFile = new File(uri.getPath());
                            String wallpaperFilePath = wallpaperFile.getAbsolutePath();
                            // look up the exported file in the media store, adding it if missing
                            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{wallpaperFilePath}, null);
                            // An existing media store row with the same file path is reused.
                            // Otherwise a row is inserted only if the export actually left a file.
                            if (cursor != null && cursor.moveToFirst()) {
                                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                                contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                            } else if (wallpaperFile.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, wallpaperFilePath);
                                contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                            if (cursor != null) {
                                cursor.close();
                            }
                        }

                        if (contentUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(contentUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // Lets the app chosen in the chooser open the media store URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException ex) {
                                if (WallpaperHelper.hasWallpaperFallback()) {
                                    WallpaperHelper.startWallpaperFallback(this);
                                } else {
                                    try {
                                        if (photoPath != "") {
                                            try {
                                                // Set before setStream so the change broadcast that
                                                // follows triggers the success message; reset if
                                                // opening or writing the asset fails.
                                                this.wallpaperPending = true;
                                                InputStream in = getResources().getAssets().open(photoPath);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(in);
                                                } finally {
                                                    in.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException error) { /* ignored */ }
                                }
                            }
                        }
                    }
                }
            } else {
                String photoPath = getPhotoPath(photoIndex);
                if (photoPath != "") {
                    try {
                        this.wallpaperPending = true;
                        InputStream in = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(in);
                        } finally {
                            in.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }


    /**
     * Shared by all instances and used by isParentReachable.
     */
    private static NavigationHelper helper = new NavigationHelper();
}
