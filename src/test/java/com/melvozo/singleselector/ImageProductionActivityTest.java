/*
 * Tests the gallery activity against media rows and files that a helper installs for each test:
 * three images and two videos in two folders. The grid is expected to show date headers followed
 * by their media, and the album page to count folder contents. Selection mode is expected to drive
 * sharing and deletion. The viewer tests reuse setUp, start, idle, row and the media fields to
 * reach the same state. One test changes the default time zone, and restoreZone puts it back after
 * every test.
 */
package com.melvozo.singleselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ImageProductionActivityTest {
    TestMedia media;
    String a, b, c, v;
    /**
     * Captured when the instance is created, before any test changes the default zone.
     */
    final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        media = TestMedia.install();
        // FileProvider keeps its roots for the process, but each test has its own external storage
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // add returns the file path of the new entry; grid items and the post-deletion file checks
        // are compared against these paths.
        a = media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera", "a.jpg", "2024-03-07", 0);
        b = media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera", "b.jpg", "2024-03-07", 0);
        c = media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures/Screens", "c.png", "2024-03-05", 0);
        // For videos the last argument is the length in milliseconds: 125000 ms is 2 min 5 s,
        // shown later as 02:05.
        v = media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera", "v.mp4", "2024-03-07", 125000);
        // The grid's six entries are two headers plus a, b, v and c, so this short clip never
        // appears in the grid.
        media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera", "w.3gp", "2024-03-07", 1000);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    static ImageProductionActivity start() {
        ImageProductionActivity activity = Robolectric.setupActivity(ImageProductionActivity.class);
        idle();
        return activity;
    }

    /**
     * Advances the main looper's clock by one second and runs whatever becomes due, so posted and
     * briefly delayed work finishes before the next check.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Throws when the position has no bound view holder, so only rows currently laid out can be
     * used.
     */
    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void gridByDateAlbumsAndAlbumView() throws Exception {
        // a half-hour zone leaves the video's length as it is
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        ImageProductionActivity activity = start();
        RecyclerView grid = activity.thumbBar;
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals("March 7 2024", text(grid, 0, R.id.tv_time_header));
        assertEquals("02:05", text(grid, 3, R.id.video_duration));
        assertEquals("March 5 2024", text(grid, 4, R.id.tv_time_header));
        assertEquals(4, activity.layoutManager.getSpanSizeLookup().getSpanSize(4));

        activity.viewPager.setCurrentItem(1);
        idle();
        RecyclerView albums = activity.albumList;
        // Album rows start with Favorites, empty here, followed by folders holding 4, 3 and 1
        // items; row 3 is the one-picture Screens folder opened below.
        assertEquals("Favorites", text(albums, 0, R.id.tv_folder_name));
        assertEquals("Empty", text(albums, 0, R.id.tv_folder_size));
        assertEquals("4 items", text(albums, 1, R.id.tv_folder_size));
        assertEquals("3 items", text(albums, 2, R.id.tv_folder_size));
        assertEquals("1 item", text(albums, 3, R.id.tv_folder_size));
        ImageView cover = (ImageView) row(albums, 3).findViewById(R.id.iv_image);
        // The cover loads in the background, so this polls up to 50 times with 100 ms pauses,
        // idling the looper each time.
        for (int i = 0; i < 50 && cover.getDrawable() == null; i++) {
            Thread.sleep(100);
            idle();
        }
        assertNotNull(cover.getDrawable());

        // Opening an album switches the pager to the grid page and filters the grid to that
        // folder: one header plus c.
        row(albums, 3).performClick();
        idle();
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals("Screens", activity.titleView.getText().toString());
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(c, activity.adapter.items.get(1).path);

        // Back from a filtered grid returns to the album page with the plain title, and the grid
        // lists everything again once its page is selected.
        activity.onBackPressed();
        idle();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals("Photos", activity.titleView.getText().toString());
        activity.viewPager.setCurrentItem(0);
        idle();
        assertEquals(6, grid.getAdapter().getItemCount());
    }

    @Test
    public void selectShareAndDelete() {
        ImageProductionActivity activity = start();
        RecyclerView grid = activity.thumbBar;
        // The long-click enters selection with row 1 (a); rows 2 and 3 are tapped in, and the
        // second tap on row 2 takes it out again, leaving a and the video v.
        row(grid, 1).performLongClick();
        row(grid, 2).performClick();
        row(grid, 3).performClick();
        row(grid, 2).performClick();
        assertEquals("2 selected", activity.selectedCountView.getText().toString());
        assertEquals(View.VISIBLE, activity.bottomBar.getVisibility());
        assertEquals(View.VISIBLE, row(grid, 3).findViewById(R.id.select_icon).getVisibility());

        activity.shareAction.performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // The second stream, the video's, carries the app's own FileProvider authority.
        assertEquals(ShowProductionImageActivity.AUTHORITY, ((Uri) send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(1)).getAuthority());

        activity.deleteAction.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(a).exists());
        assertFalse(new File(v).exists());
        assertTrue(new File(b).exists());
        // Five rows minus a and v leave 3, and the grid keeps two headers with b and c.
        assertEquals(3, media.rows.size());
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.bottomBar.getVisibility());
        assertTrue(activity.adapter.selectedImages.isEmpty());
    }

    @Test
    public void permissionDialogRequestsThenLoads() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ImageProductionActivity activity = start();
        assertEquals(0, activity.thumbBar.getAdapter().getItemCount());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button only asks for the permission. The result is then delivered with
        // empty arrays, so the reload to six entries must come from checking the permission again,
        // not from the grant results.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        idle();
        assertEquals(6, activity.thumbBar.getAdapter().getItemCount());
    }

    @Test
    public void scrollHintAndBackToTop() throws Exception {
        // Sixty more pictures in a new folder make the grid tall enough to scroll 1500 pixels away
        // from the top.
        for (int i = 0; i < 60; i++) {
            media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Many", i + ".jpg", "2024-02-01", 0);
        }
        ImageProductionActivity activity = start();
        row(activity.thumbBar, 1).performLongClick();
        activity.thumbBar.scrollBy(0, 1500);
        idle();
        assertEquals(View.VISIBLE, activity.scrollHint.getVisibility());
        activity.scrollHint.performClick();
        idle();
        assertEquals(0, activity.layoutManager.findFirstVisibleItemPosition());
        assertEquals(View.GONE, activity.scrollHint.getVisibility());
        // back on screen, the selected cell is still marked
        assertEquals(View.VISIBLE, row(activity.thumbBar, 1).findViewById(R.id.select_icon).getVisibility());
    }
}
