/*
 * Robolectric tests for the Gallery127578_Content photo pager. Each test starts the screen through
 * open(), which stores the controller and activity in fields that page() and sharedUri() then
 * read, so open must come first. The tests check the opening position and caption, the toolbar and
 * context menus that share or set a photo, the permission path for setting one, up navigation with
 * the pinned theme, and the caption flag kept in saved state. Shared constants and helpers such as
 * PHOTOS, WRITE, idle and waitFor come from PhotoIndexTest.
 */
package com.mivorio.dev660614.app742308;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import static com.mivorio.dev660614.app742308.PhotoIndexTest.PHOTOS;
import static com.mivorio.dev660614.app742308.PhotoIndexTest.WRITE;
import static com.mivorio.dev660614.app742308.PhotoIndexTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoPagerTest {
    /**
     * Kept beside the activity so a test can call saveInstanceState on it; each call to open
     * replaces both fields.
     */
    private ActivityController<Gallery127578_Content> controller;
    private Gallery127578_Content pager;

    /**
     * Puts the tapped position in the index_position extra. Setup with a bundle also hands that
     * bundle to create and restore, which is how captionStateIsKeptAcrossRecreation feeds in a
     * saved caption flag.
     */
    private void open(int position, Bundle savedState) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery127578_Content.class).putExtra("index_position", position);
        controller = Robolectric.buildActivity(Gallery127578_Content.class, intent);
        controller = savedState == null ? controller.setup() : controller.setup(savedState);
        pager = controller.get();
    }

    private View page() {
        // Asks the adapter for the item at the current position and returns that fragment's view;
        // the tests read it as the page on screen.
        return ((PhotoViewerFragment) pager.pagerAdapter.instantiateItem(pager.viewPager, pager.viewPager.getCurrentItem())).getView();
    }

    private Uri sharedUri() {
        // Expects the next started activity to be a chooser that wraps the send intent in
        // EXTRA_INTENT. getNextStartedActivity also removes it from the queue, so each share is
        // read only once.
        Intent send = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void pagesShowPhotoTitleAndCaptionFromTheTappedPosition() throws Exception {
        open(2, null);
        assertEquals(2, pager.viewPager.getCurrentItem());
        // The page margin is 16 dp turned into pixels and cut to an int, so at Robolectric's
        // default density of 1.0 it is 16.
        assertEquals((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, pager.getResources().getDisplayMetrics()), pager.viewPager.getPageMargin());
        final View page = page();
        assertEquals("Blue", ((TextView) page.findViewById(R.id.title)).getText().toString());
        TextView caption = (TextView) page.findViewById(R.id.caption);
        assertEquals("A blue placeholder photo", caption.getText().toString());
        // Captions start hidden; position 2 is the third photo, Blue.
        assertEquals(View.INVISIBLE, caption.getVisibility());
        // The photo loads off the main thread, so this waits until the image view has a drawable.
        PhotoIndexTest.waitFor(() -> ((ImageView) page.findViewById(R.id.photo)).getDrawable() != null);

        // The caption shows with its animation; a long press on the photo builds the context menu.
        ((PhotoViewerFragment) pager.pagerAdapter.instantiateItem(pager.viewPager, 2)).setCaptionVisible(true, true);
        // The animation starts from a posted AnimationStarter; a later frame ends it.
        for (int i = 0; i < 10 && caption.getAnimation() == null; i++) {
            // Runs one posted task at a time, at most ten, so the loop stops as soon as the
            // animation is set or gives up instead of spinning.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(View.VISIBLE, caption.getVisibility());
        assertNotNull(caption.getAnimation());
        // Builds a real context menu so the photo's own context menu listener adds its items; two
        // are expected.
        ContextMenu menu = new ContextMenuBuilder(pager);
        page.findViewById(R.id.photo).createContextMenu(menu);
        assertEquals(2, menu.size());

        // Selecting a page gives it the screen's caption state again.
        pager.viewPager.setCurrentItem(3, false);
        // Switching away and back without smooth scrolling reselects page 2, which takes the
        // screen's still hidden caption state rather than the one set on the fragment above.
        pager.viewPager.setCurrentItem(2, false);
        assertEquals(View.INVISIBLE, caption.getVisibility());
    }

    @Test
    public void optionsMenuSharesAndSetsTheCurrentPhotoWithoutCaptionsToggle() {
        open(1, null);
        // Lets queued main-looper work run so the toolbar menu is filled before it is read.
        idle();
        Menu menu = ((Toolbar) pager.findViewById(R.id.toolbar)).getMenu();
        assertNull(menu.findItem(R.id.captions));
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.share).getIcon());

        pager.onOptionsItemSelected(menu.findItem(R.id.share));
        // Position 1 maps to photo_2.jpg, because positions count from zero and file names from
        // one.
        assertEquals(Uri.parse("content://com.mivorio.dev660614.app742308.provider.FileAssetProvider/" + PHOTOS + "photo_2.jpg"), sharedUri());

        // Without the permission, once denied: this screen's rationale, whose positive button requests.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        // With the rationale forced on, choosing set as wallpaper shows the screen's dialog
        // instead of requesting straight away.
        pager.onOptionsItemSelected(menu.findItem(R.id.set_as_wallpaper));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Request code 2 is the one the grant below is delivered with.
        assertEquals(2, shadowOf(pager).getLastRequestedPermission().requestCode);
        // Clears started activities so the next read sees only the one started after the grant.
        shadowOf(pager).clearNextStartedActivities();

        PhotoIndexTest.mediaStore();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        // Simulates the user granting the request; the activity then starts a chooser around an
        // attach-data intent for an image.
        pager.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent attach = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
    }

    @Test
    public void contextMenuSharesTheCurrentPhoto() {
        open(3, null);
        RoboMenuItem share = new RoboMenuItem(0);
        // The group id carries the page position, 3, so the shared file is photo_4.jpg.
        share.setGroupId(3);
        assertTrue(pager.onContextItemSelected(share));
        assertEquals("photo_4.jpg", sharedUri().getLastPathSegment());
    }

    @Test
    public void upArrowOnlyWhereTheParentIsReachableAndUpReturnsToTheIndex() {
        Gallery127578 index = Robolectric.buildActivity(Gallery127578.class).setup().get();
        // The index screen must not show the up arrow; the pager must.
        assertEquals(0, index.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        open(0, null);
        assertTrue((pager.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals("Photo Gallery", ((Toolbar) pager.findViewById(R.id.toolbar)).getTitle().toString());

        // The pinned detail overrides: photos on black.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, pager.getDetailOverridesResId());
        TypedValue background = new TypedValue();
        pager.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        // Resolving windowBackground through the theme with the overrides applied must give opaque
        // black.
        assertEquals(0xFF000000, background.data);

        // Up is the home item; it starts the index activity and finishes the pager.
        pager.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(Gallery127578.class.getName(), shadowOf(pager).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pager.isFinishing());
    }

    @Test
    public void captionStateIsKeptAcrossRecreation() {
        open(0, null);
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // The default of true makes a missing key fail, so a new screen must save the caption flag
        // as false.
        assertFalse(saved.getBoolean("CaptionState", true));

        Bundle shown = new Bundle();
        shown.putBoolean("CaptionState", true);
        // Recreated with the flag true, the current page's caption is visible.
        open(0, shown);
        assertEquals(View.VISIBLE, page().findViewById(R.id.caption).getVisibility());
    }
}
