/*
 * Shows a list of media file paths in a swipe pager and lets the user share or delete the item on
 * screen. onCreate reads the "paths" list and the start "position" from the launching intent,
 * hands them to the PhotoPager, gives each button its own small listener class, registers one
 * receiver for two broadcast actions, and starts a background thread that records which share
 * target apps are installed. The listeners reach the activity through static accessors, and they
 * all read the pager's currentPosition and the one shared paths list, which a confirmed delete
 * edits in place before resetting the pager. Share uris depend on the Android version: plain file
 * uris before N, content uris from N on.
 */
package com.melvozo.singleselector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import com.common.base.AppInfo;
import com.common.base.util.AppUtils;
import com.melvozo.singleselector.view.PhotoPager;

import java.io.File;
import java.util.ArrayList;

/**
 * Full-screen viewer of the paths it is given ("paths"), starting at "position", with a share
 * panel and a delete button.
 */
public class ShowProductionImageActivity extends Activity {
    /**
     * FileProvider authority for video share uris on N and later; FileProvider.getUriForFile
     * throws IllegalArgumentException unless a provider with this authority is declared in the
     * manifest.
     */
    static final String AUTHORITY = "com.s10.camera.filter.selfie.fileprovider";
    /**
     * These install flags start false and only InstalledAppsCheck sets them, from its background
     * thread, so a share tap made before that scan finishes sees false and shows the not-installed
     * toast.
     */
    boolean facebookInstalled;
    boolean instagramInstalled;
    boolean twitterInstalled;
    boolean whatsappInstalled;
    boolean linkedinInstalled;
    private PhotoPager pager;
    /**
     * The same list object is given to the pager, returned by both getPaths and getPagerItems, and
     * shortened by DeleteConfirmListener, so an index into it is only good until the next delete.
     */
    private ArrayList<String> paths;
    /**
     * Set by ChooserShareListener to the path it is about to share.
     */
    private String currentPath;
    private View shareLayout;
    /**
     * Delete dialog guard: set when the dialog opens and cleared by either dialog button, so the
     * delete button opens at most one dialog at a time.
     */
    private boolean dialogShowing;
    private final BroadcastReceiver receiver = new Receiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_production_image);
        paths = getIntent().getStringArrayListExtra("paths");
        pager = (PhotoPager) findViewById(R.id.pager);
        // Defaults to 0 when the extra is missing; the position is set before setItems, the same
        // order ShowPreviousItem uses when it resets the pager.
        pager.currentPosition = getIntent().getIntExtra("position", 0);
        pager.setItems(paths);
        shareLayout = findViewById(R.id.share_layout);
        findViewById(R.id.share_button).setOnClickListener(new ShowShareListener(this));
        findViewById(R.id.delete_button).setOnClickListener(new DeleteClickListener(this));
        findViewById(R.id.share_more).setOnClickListener(new ChooserShareListener(this));
        findViewById(R.id.share_twitter).setOnClickListener(new TwitterShareListener(this));
        findViewById(R.id.share_whatsapp).setOnClickListener(new WhatsappShareListener(this));
        findViewById(R.id.share_linkedin).setOnClickListener(new LinkedinShareListener(this));
        findViewById(R.id.share_close).setOnClickListener(new HideShareListener(this));
        // One receiver serves both actions, and Receiver.onReceive tells them apart by action
        // string.
        IntentFilter filter = new IntentFilter("dismiss_share_anima");
        filter.addAction("play_video");
        registerReceiver(receiver, filter);
        // Scanning installed packages is kept off the main thread; the results arrive only through
        // the flag fields.
        new Thread(new InstalledAppsCheck(this)).start();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * The media store content uri of an image file, adding the file to the media store if needed.
     */
    Uri getContentUri(File file) {
        String path = file.getAbsolutePath();
        // Looks for an existing media store row whose "_data" column equals the file's absolute
        // path.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{path}, null);
        // Existing row: an id of 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
        if (cursor != null && cursor.moveToFirst()) {
            long id = cursor.getLong(0);
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        // The cursor is closed on the empty-result path too, before falling through to the insert.
        if (cursor != null) {
            cursor.close();
        }
        // No row yet, so one is inserted holding only the path, and the new row's uri is returned.
        ContentValues values = new ContentValues();
        values.put("_data", path);
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * The uri other apps read the file at: FileProvider for videos, the media store for images.
     */
    Uri getShareUri(File file) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }
        // Video is detected by ".mp4" anywhere in the path, not by its extension:
        // "/x/clip.mp4.jpg" is treated as a video and goes through FileProvider.
        return file.getPath().contains(".mp4") ? FileProvider.getUriForFile(this, AUTHORITY, file) : getContentUri(file);
    }

    static boolean isTwitterInstalled(ShowProductionImageActivity activity) {
        return activity.twitterInstalled;
    }

    static boolean isWhatsappInstalled(ShowProductionImageActivity activity) {
        return activity.whatsappInstalled;
    }

    static boolean isLinkedinInstalled(ShowProductionImageActivity activity) {
        return activity.linkedinInstalled;
    }

    /**
     * Sends the item on screen to the app with the given package.
     */
    static void shareToApp(ShowProductionImageActivity activity, String packageName) {
        // The pager's current position indexes directly into paths.
        File file = new File(activity.paths.get(activity.pager.currentPosition));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(file.getPath().contains(".mp4") ? "video/mp4" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, activity.getShareUri(file));
        // The read grant lets the target app open the content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Restricting the intent to one package means an app that cannot handle it makes
        // startActivity throw ActivityNotFoundException, which the catch logs.
        intent.setPackage(packageName);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static PhotoPager getPager(ShowProductionImageActivity activity) {
        return activity.pager;
    }

    static ArrayList<String> getPaths(ShowProductionImageActivity activity) {
        return activity.paths;
    }

    /**
     * Returns the same list as getPaths; used to reload the pager after a delete.
     */
    static ArrayList<String> getPagerItems(ShowProductionImageActivity activity) {
        return activity.paths;
    }

    static void setCurrentPath(ShowProductionImageActivity activity, String path) {
        activity.currentPath = path;
    }

    static String getCurrentPath(ShowProductionImageActivity activity) {
        return activity.currentPath;
    }

    static View getShareLayout(ShowProductionImageActivity activity) {
        return activity.shareLayout;
    }

    static boolean isDialogShowing(ShowProductionImageActivity activity) {
        return activity.dialogShowing;
    }

    static void setDialogShowing(ShowProductionImageActivity activity, boolean showing) {
        activity.dialogShowing = showing;
    }

    /**
     * "dismiss_share_anima" hides the share panel; "play_video" plays the video on screen.
     */
    final class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The play action always types the data as video/mp4, whatever the current path is.
            if ("play_video".equals(intent.getAction())) {
                File file = new File(paths.get(pager.currentPosition));
                Intent play = new Intent(Intent.ACTION_VIEW);
                play.setDataAndType(getShareUri(file), "video/mp4");
                play.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(play);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (shareLayout.getVisibility() == View.VISIBLE) {
                new HideShareListener(ShowProductionImageActivity.this).onClick(shareLayout);
            }
        }
    }

    static final class InstalledAppsCheck implements Runnable {
        final ShowProductionImageActivity activity;

        InstalledAppsCheck(ShowProductionImageActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            // Empties the shared static list before it is replaced below.
            if (AppUtils.installedApps != null && AppUtils.installedApps.size() > 0) {
                AppUtils.installedApps.clear();
            }
            // The fresh list is stored in AppUtils.installedApps and scanned in one step. Matching
            // uses contains, so a package such as "com.whatsapp.w4b" also sets whatsappInstalled.
            // Flags are only ever set true here, never reset.
            if ((AppUtils.installedApps = AppUtils.getInstalledApps(activity.getApplicationContext())).size() > 0) {
                for (AppInfo info : AppUtils.installedApps) {
                    if (info.packageName.contains("com.facebook.katana")) {
                        activity.facebookInstalled = true;
                    }
                    if (info.packageName.contains("com.instagram.android")) {
                        activity.instagramInstalled = true;
                    }
                    if (info.packageName.contains("com.twitter.android")) {
                        activity.twitterInstalled = true;
                    }
                    if (info.packageName.contains("com.whatsapp")) {
                        activity.whatsappInstalled = true;
                    }
                    if (info.packageName.contains("com.linkedin.android")) {
                        activity.linkedinInstalled = true;
                    }
                }
            }
        }
    }

    static final class TwitterShareListener implements View.OnClickListener {
        final ShowProductionImageActivity activity;

        TwitterShareListener(ShowProductionImageActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            // False either because the app is absent or because the scan has not finished yet.
            if (ShowProductionImageActivity.isTwitterInstalled(this.activity)) {
                ShowProductionImageActivity.shareToApp(this.activity, "com.twitter.android");
            } else {
                Toast.makeText(this.activity, "You have not installed this app", Toast.LENGTH_LONG).show();
            }
        }
    }

    static final class WhatsappShareListener implements View.OnClickListener {
        final ShowProductionImageActivity activity;

        WhatsappShareListener(ShowProductionImageActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            if (ShowProductionImageActivity.isWhatsappInstalled(this.activity)) {
                ShowProductionImageActivity.shareToApp(this.activity, "com.whatsapp");
            } else {
                Toast.makeText(this.activity, "You have not installed this app", Toast.LENGTH_LONG).show();
            }
        }
    }

    static final class LinkedinShareListener implements View.OnClickListener {
        final ShowProductionImageActivity activity;

        LinkedinShareListener(ShowProductionImageActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            if (ShowProductionImageActivity.isLinkedinInstalled(this.activity)) {
                ShowProductionImageActivity.shareToApp(this.activity, "com.linkedin.android");
            } else {
                Toast.makeText(this.activity, "You have not installed this app", Toast.LENGTH_LONG).show();
            }
        }
    }

    static final class ChooserShareListener implements View.OnClickListener {
        final ShowProductionImageActivity activity;

        ChooserShareListener(ShowProductionImageActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            // Guards against an empty list or an index that a delete left out of range; that case
            // shows the error toast instead of sharing.
            int position = ShowProductionImageActivity.getPager(this.activity).currentPosition;
            if (position >= 0 && position < ShowProductionImageActivity.getPaths(this.activity).size()) {
                try {
                    ShowProductionImageActivity.setCurrentPath(this.activity, ShowProductionImageActivity.getPaths(this.activity).get(position));
                    // Same ".mp4" substring rule as getShareUri.
                    if (ShowProductionImageActivity.getCurrentPath(this.activity).contains(".mp4")) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        File file = new File(ShowProductionImageActivity.getCurrentPath(this.activity));
                        // If the file is missing or is a directory, the chooser still opens, with
                        // no stream and only the subject and empty text.
                        if (file.exists() && file.isFile()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.setType("video/mp4");
                                // Same authority as AUTHORITY.
                                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this.activity, "com.s10.camera.filter.selfie.fileprovider", file));
                            } else {
                                intent.setType("video/mp4");
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            }
                        }
                        intent.putExtra(Intent.EXTRA_SUBJECT, this.activity.getResources().getString(R.string.image_share));
                        intent.putExtra(Intent.EXTRA_TEXT, "");
                        // The new task flag lets the chosen app start in its own task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.activity.startActivity(Intent.createChooser(intent, this.activity.getResources().getString(R.string.image_share)));
                    } else {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        File file = new File(ShowProductionImageActivity.getCurrentPath(this.activity));
                        if (file.exists() && file.isFile()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.setType("image/*");
                                // On N and later images go through the media store, same as
                                // getShareUri, so the file gets a row if it has none.
                                intent.putExtra(Intent.EXTRA_STREAM, this.activity.getContentUri(file));
                            } else {
                                intent.setType("image/*");
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            }
                        }
                        intent.putExtra(Intent.EXTRA_SUBJECT, this.activity.getResources().getString(R.string.image_share));
                        intent.putExtra(Intent.EXTRA_TEXT, "");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.activity.startActivity(Intent.createChooser(intent, this.activity.getResources().getString(R.string.image_share)));
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else {
                Toast.makeText(this.activity, this.activity.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    static final class HideShareListener implements View.OnClickListener {
        final ShowProductionImageActivity activity;

        HideShareListener(ShowProductionImageActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            // Slides the panel from its resting place down by its full height; it is set GONE only
            // when the animation ends, so it stays visible while moving.
            final ObjectAnimator animator = ObjectAnimator.ofFloat(ShowProductionImageActivity.getShareLayout(activity), "translationY", 0.0F, (float) ShowProductionImageActivity.getShareLayout(activity).getHeight());
            animator.setDuration(350L);
            animator.start();
            // Adding the listener right after start still works, because the 350 ms animation ends
            // on later frames.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    ShowProductionImageActivity.getShareLayout(activity).setVisibility(View.GONE);
                }
            });
        }
    }

    static final class ShowShareListener implements View.OnClickListener {
        final ShowProductionImageActivity activity;

        ShowShareListener(ShowProductionImageActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            // The panel is made visible first so the slide up can be seen. getHeight is the last
            // laid-out height, so a panel never laid out has height 0 and appears without sliding.
            ShowProductionImageActivity.getShareLayout(activity).setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(ShowProductionImageActivity.getShareLayout(activity), "translationY", ShowProductionImageActivity.getShareLayout(activity).getHeight(), 0.0F);
            animator.setDuration(350L);
            animator.start();
        }
    }

    /**
     * Delete button: asks before deleting the item on screen; a second dialog is not opened while
     * one shows.
     */
    static final class DeleteClickListener implements View.OnClickListener {
        final ShowProductionImageActivity activity;

        DeleteClickListener(ShowProductionImageActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            // Ignores taps while a confirmation dialog is open.
            if (ShowProductionImageActivity.isDialogShowing(activity)) {
                return;
            }
            ShowProductionImageActivity.setDialogShowing(activity, true);
            // The position is captured now and stored in the confirm listener; the dialog is not
            // cancelable, so it closes only through one of its two buttons.
            int position = ShowProductionImageActivity.getPager(activity).currentPosition;
            new AlertDialog.Builder(activity).setMessage(R.string.delete_tips).setCancelable(false)
                    .setPositiveButton(R.string.delete, new DeleteConfirmListener(this, position))
                    .setNegativeButton(R.string.cancel, new DeleteCancelListener(this)).show();
        }

        static final class DeleteCancelListener implements DialogInterface.OnClickListener {
            final DeleteClickListener owner;

            DeleteCancelListener(DeleteClickListener owner) {
                this.owner = owner;
            }

            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                // Clears the guard so the delete button works again.
                ShowProductionImageActivity.setDialogShowing(owner.activity, false);
                dialogInterface.dismiss();
            }
        }

        /**
         * Confirmed delete: removes the file and its media store row, then shows the previous item, or
         * closes the viewer when nothing is left.
         */
        static final class DeleteConfirmListener implements DialogInterface.OnClickListener {
            final DeleteClickListener owner;
            final int position;

            DeleteConfirmListener(DeleteClickListener owner, int position) {
                this.owner = owner;
                this.position = position;
            }

            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                ShowProductionImageActivity activity = owner.activity;
                // The guard is cleared before the delete so a later tap can open a new dialog.
                ShowProductionImageActivity.setDialogShowing(activity, false);
                // Removing by index shrinks the shared list: with [a, b, c] and position 1, b is
                // removed, leaving [a, c].
                String path = ShowProductionImageActivity.getPaths(activity).remove(position);
                new File(path).delete();
                // The media store row goes from the video or the images table, chosen by the same
                // ".mp4" rule and matched by exact path.
                Uri uri = path.contains(".mp4") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                activity.getContentResolver().delete(uri, "_data=?", new String[]{path});
                dialogInterface.dismiss();
                // With no items left the viewer closes; otherwise the pager reload is posted to
                // run after this dialog callback returns.
                if (ShowProductionImageActivity.getPaths(activity).isEmpty()) {
                    activity.finish();
                } else {
                    ShowProductionImageActivity.getPager(activity).post(new ShowPreviousItem(this));
                }
            }

            static final class ShowPreviousItem implements Runnable {
                final DeleteConfirmListener parent;

                ShowPreviousItem(DeleteConfirmListener parent) {
                    this.parent = parent;
                }

                @Override
                public final void run() {
                    // Continuing the example, position 1 becomes 0, so the pager reloads [a, c]
                    // showing a.
                    ShowProductionImageActivity.getPager(parent.owner.activity).currentPosition = parent.position - 1;
                    ShowProductionImageActivity.getPager(parent.owner.activity).setItems(ShowProductionImageActivity.getPagerItems(parent.owner.activity));
                }
            }
        }
    }
}
