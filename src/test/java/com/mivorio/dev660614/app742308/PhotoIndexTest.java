/*
 * Robolectric tests of the photo index screen: the grid and its title, background thumbnail
 * loading and the image cache, opening a photo, and the context menu's set-as-wallpaper and share
 * actions through the permission flow, the media store and the wallpaper-changed toast. start
 * builds a fresh index before each test and again after a test changes device state. waitFor and
 * idle run the main looper so broadcasts and loader results get delivered.
 */
package com.mivorio.dev660614.app742308;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {
    /**
     * The one permission the wallpaper action needs.
     */
    static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Asset folder of the photo and thumb files; photo_3.jpg belongs to the cell at position 2.
     */
    static final String PHOTOS = "Gallery127578/gallery_742308_660614_127578/";

    private Application app;
    private Gallery127578 index;
    private RecyclerView grid;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        index = Robolectric.buildActivity(Gallery127578.class).setup().get();
        grid = (RecyclerView) index.findViewById(R.id.recycler);
    }

    /** Runs the main looper until the condition holds, while ImageLoader's thread works. */
    static void waitFor(BooleanSupplier condition) throws Exception {
        // At most 200 rounds of 10 ms, about two seconds, before the final assertion fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The context menu of a thumbnail, as a long press builds it. */
    private ContextMenu contextMenu(int position) {
        ContextMenuBuilder menu = new ContextMenuBuilder(index);
        // Runs the same menu creation a long press would, filling the builder with the activity's
        // items.
        grid.getChildAt(position).createContextMenu(menu);
        return menu;
    }

    /** The device's media store, as the app uses it: Robolectric's own takes no file paths. */
    public static class MediaStoreStandIn extends ContentProvider {
        final List<String> paths = new ArrayList<String>();

        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID});
            // Answers the selection by the path in args[0]: a known path gets its position plus
            // one as id, and an unknown one gets an empty cursor.
            if (paths.contains(args[0])) rows.addRow(new Object[] {paths.indexOf(args[0]) + 1});
            return rows;
        }
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
            // Ids follow insertion order from 1, so the first inserted wallpaper is row 1.
            return ContentUris.withAppendedId(uri, paths.size());
        }
        public String getType(Uri uri) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    static MediaStoreStandIn mediaStore() {
        // Registered under the media store authority so the app's queries and inserts reach it.
        return Robolectric.buildContentProvider(MediaStoreStandIn.class).create(MediaStore.AUTHORITY).get();
    }

    /** Whether the last step asked for a permission, which starts the system's request screen. */
    private boolean requested() {
        Intent next = shadowOf(index).getNextStartedActivity();
        // Reading the next started activity also consumes it, so each call sees only what happened
        // since the last.
        return next != null && next.getAction().endsWith("REQUEST_PERMISSIONS");
    }

    @Test
    public void startShowsTitleAndOneCellPerPhoto() {
        assertEquals("Photo Gallery", ((Toolbar) index.findViewById(R.id.toolbar)).getTitle().toString());
        // Every cell is laid out at once, so the child count equals the number of photos.
        assertEquals(index.getResources().getStringArray(R.array.Gallery127578_photo_index_files).length, grid.getChildCount());
    }

    @Test
    public void thumbnailsLoadInTheBackgroundIntoSpacedSquareCells() throws Exception {
        final ImageView thumbnail = (ImageView) grid.getChildAt(3).findViewById(R.id.thumbnail);
        waitFor(() -> thumbnail.getDrawable() != null);
        // A null tag means the callback delivered the image and stopped waiting.
        assertNull(thumbnail.getTag());
        assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
        // 2 px is half the spacing, on the cell's left side.
        assertEquals(2, grid.getLayoutManager().getLeftDecorationWidth(grid.getChildAt(3)));

        // The cache answers at once; a view that waits for another image keeps its own.
        ImageLoader loader = ImageLoader.create(index);
        final ImageView other = new ImageView(index);
        other.setTag("another image");
        // The first request misses the cache and returns null; its callback leaves the view alone
        // because the tag names another image.
        assertNull(loader.loadDrawable(PHOTOS + "thumb_1.jpg", new ImageLoadCallback(other, PHOTOS + "thumb_1.jpg")));
        waitFor(() -> loader.cache.contains(PHOTOS + "thumb_1.jpg"));
        BitmapDrawable cached = loader.loadDrawable(PHOTOS + "thumb_1.jpg", null);
        // The cached bitmap keeps the thumbnail's full 96 px width, as no texture limit applies
        // here.
        assertEquals(96, cached.getBitmap().getWidth());
        assertNull(other.getDrawable());
    }

    @Test
    public void tapOpensThePhotoAtItsPosition() {
        grid.getChildAt(2).performClick();
        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery127578_Content.class.getName(), started.getComponent().getClassName());
        // The tapped position travels as index_position; -1 would mean it was missing.
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void setAsWallpaperAsksForStorageThenCopiesThePhotoAndOffersSetAs() {
        MediaStoreStandIn media = mediaStore();
        ContextMenu menu = contextMenu(1);
        assertEquals(2, menu.size());
        // No permission, no rationale: a direct request.
        index.onContextItemSelected(menu.getItem(0));
        // Item 0 is set as wallpaper; request code 2 is the one onRequestPermissionsResult
        // receives later.
        assertTrue(requested());
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);

        // Once denied, a new screen shows a rationale: its negative button drops the request, its
        // positive one requests.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        // start() replaces index and grid, so the menu must be built again from the new screen.
        start();
        menu = contextMenu(1);
        index.onContextItemSelected(menu.getItem(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog delivers its button click through a handler, so the looper is run before
        // checking.
        idle();
        assertFalse(requested());
        index.onContextItemSelected(menu.getItem(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(requested());

        // A denial or a cancelled request does nothing; a grant sets the wallpaper.
        index.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_DENIED});
        // Empty arrays are what a cancelled request delivers; like the denial, they start nothing.
        index.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertNull(shadowOf(index).getNextStartedActivity());
        shadowOf(app).grantPermissions(WRITE);
        index.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ML lll");
        // A non-empty file shows the copy ran before the scanner broadcast.
        assertTrue(new File(folder, "wallpaper.jpg").length() > 0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(0).getAction());
        Intent attach = shadowOf(index).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // Row 1 comes from the copy's insert into the test media store.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), attach.getData());
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Both read and write grants must be set so the receiving app can use the URI.
        assertEquals(grants, attach.getFlags() & grants);

        // With the permission held it goes straight on, under the next free name; a row the
        // media scanner already made is reused.
        media.paths.add(new File(folder, "wallpaper1.jpg").getAbsolutePath());
        index.onContextItemSelected(menu.getItem(0));
        // wallpaper.jpg already exists, so the copy takes the next free name.
        assertTrue(new File(folder, "wallpaper1.jpg").exists());
        attach = shadowOf(index).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2"), attach.getData());
        // The existing row was found by path, so nothing was inserted.
        assertEquals(2, media.paths.size());
    }

    @Test
    public void shareOffersTheProviderUriAndWallpaperIsMissingWhereNotAllowed() {
        shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
        start();
        ContextMenu menu = contextMenu(2);
        // With wallpapers barred only the share item remains.
        assertEquals(1, menu.size());

        index.onContextItemSelected(menu.getItem(0));
        Intent send = shadowOf(index).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // Position 2 maps to photo_3.jpg, served under the app's own provider authority.
        assertEquals(Uri.parse("content://com.mivorio.dev660614.app742308.provider.FileAssetProvider/" + PHOTOS + "photo_3.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void wallpaperChangedToastOnlyForAChangeStartedHere() {
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        // A change the app did not start shows no toast.
        assertNull(ShadowToast.getLatestToast());

        // No app takes "set as" and there is no wallpaper picker: the photo is set directly.
        shadowOf(app).checkActivities(true);
        shadowOf(app).grantPermissions(WRITE);
        // Registers the media store provider the copy step queries.
        mediaStore();
        index.onContextItemSelected(contextMenu(0).getItem(0));
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        // Only after the app's own set does the broadcast bring the toast.
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }
}
