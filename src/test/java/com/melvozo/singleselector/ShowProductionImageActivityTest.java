/*
 * Opens the full-screen viewer the way a user would. It reuses the gallery test's setUp to install
 * the same media, starts the gallery, taps the picture c in the grid and builds the viewer from
 * the intent the gallery started. The viewer's pager holds only media, without headers, so c sits
 * at position 3 after a, b and the video. The tests check the opening position, sharing through
 * the chooser and to a single app, and where the pager lands after a deletion.
 */
package com.melvozo.singleselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.melvozo.singleselector.adapter.PhotoAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShowProductionImageActivityTest {
    /**
     * Used only for its setUp, its path fields and its media helper; JUnit does not run its own
     * before and after methods for this class.
     */
    ImageProductionActivityTest grid = new ImageProductionActivityTest();
    ActivityController<ImageProductionActivity> gallery;
    ShowProductionImageActivity viewer;

    /** Taps the picture c.png (grid position 5, after the video) in the gallery and opens what it starts. */
    @Before
    public void setUp() throws Exception {
        // Registers a package under this name with the shadow package manager, so the viewer's
        // installed check for that share target can come out true.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        grid.setUp();
        gallery = Robolectric.buildActivity(ImageProductionActivity.class).setup();
        ImageProductionActivityTest.idle();
        ImageProductionActivityTest.row(gallery.get().thumbBar, 5).performClick();
        Intent intent = shadowOf(gallery.get()).getNextStartedActivity();
        viewer = Robolectric.buildActivity(ShowProductionImageActivity.class, intent).setup().get();
        ImageProductionActivityTest.idle();
    }

    @Test
    public void opensAtTappedItem() {
        assertEquals(3, ShowProductionImageActivity.getPager(viewer).currentPosition);
        assertEquals(grid.c, ((PhotoAdapter) ShowProductionImageActivity.getPager(viewer).getAdapter()).items.get(3));
        // the neighbouring video page is bound after the picture: a touch on the picture still reaches its zoom
        PhotoAdapter adapter = (PhotoAdapter) ShowProductionImageActivity.getPager(viewer).getAdapter();
        // Binding position 2 after position 3 repeats a late bind of the neighbouring video page.
        // The touch-down on the picture that follows must not trigger the broadcast checked below.
        adapter.bindViewHolder(adapter.createViewHolder(ShowProductionImageActivity.getPager(viewer), 0), 2);
        ShowProductionImageActivity.getPager(viewer).findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.imageView)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertNotEquals("dismiss_share_anima", sent.getAction());
        }
    }

    @Test
    public void shareThroughChooserAndToApps() throws Exception {
        viewer.findViewById(R.id.share_button).performClick();
        viewer.findViewById(R.id.share_more).performClick();
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture is shared as its media store content uri with row id 3.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/3", stream.toString());

        // The installed flag is set off the main thread, so this waits up to 5 s by sleeping
        // alone, without idling the looper.
        for (int i = 0; i < 50 && !viewer.whatsappInstalled; i++) {
            Thread.sleep(100);
        }
        viewer.findViewById(R.id.share_whatsapp).performClick();
        Intent toApp = shadowOf(viewer).getNextStartedActivity();
        assertEquals("com.whatsapp", toApp.getPackage());
        assertEquals(stream, toApp.getParcelableExtra(Intent.EXTRA_STREAM));

        // With the pager on position 2, the video, the shared stream becomes a file-provider uri
        // instead of a media store uri.
        ShowProductionImageActivity.getPager(viewer).currentPosition = 2;
        viewer.findViewById(R.id.share_more).performClick();
        send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.s10.camera.filter.selfie.fileprovider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        viewer.findViewById(R.id.share_twitter).performClick();
        // This target's package was never installed, so nothing starts and a toast says so.
        assertNull(shadowOf(viewer).getNextStartedActivity());
        assertEquals("You have not installed this app", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Taps delete, confirms the dialog and idles the looper so the removal and the pager update
     * both finish.
     */
    void delete() {
        viewer.findViewById(R.id.delete_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ImageProductionActivityTest.idle();
    }

    @Test
    public void deleteShowsPrevious() {
        delete();
        assertFalse(new File(grid.c).exists());
        assertEquals(4, grid.media.rows.size());
        // Deleting c, the last item, moves back to the previous one, the video at position 2.
        assertEquals(2, ShowProductionImageActivity.getPager(viewer).currentPosition);
        assertEquals(3, ShowProductionImageActivity.getPager(viewer).getAdapter().getItemCount());
        assertEquals(grid.v, ((PhotoAdapter) ShowProductionImageActivity.getPager(viewer).getAdapter()).items.get(2));
        // back in front, the grid and the albums have lost it too
        gallery.pause().stop().restart().start().resume();
        assertEquals(4, gallery.get().thumbBar.getAdapter().getItemCount());
        assertEquals(3, gallery.get().folders.size());

        // the first item has no previous one: the new first item shows
        ShowProductionImageActivity.getPager(viewer).currentPosition = 0;
        delete();
        // With a deleted, b becomes the first item and the position stays 0.
        assertEquals(0, ShowProductionImageActivity.getPager(viewer).currentPosition);
        assertEquals(grid.b, ((PhotoAdapter) ShowProductionImageActivity.getPager(viewer).getAdapter()).items.get(0));
    }
}
