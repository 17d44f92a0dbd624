package com.melvozo.singleselector;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.melvozo.singleselector.view.PhotoPager;

import java.io.File;
import java.util.ArrayList;

/**
 * Full-screen viewer of the paths it is given ("paths"), starting at "position", with a share
 * panel and a delete button.
 */
public class ShowProductionImageActivity extends Activity {
    static final String AUTHORITY = "com.s10.camera.filter.selfie.fileprovider";
    boolean facebookInstalled;
    boolean instagramInstalled;
    boolean twitterInstalled;
    boolean whatsappInstalled;
    boolean linkedinInstalled;
    private PhotoPager pager;
    private ArrayList<String> paths;
    private String currentPath;
    private View shareLayout;
    private boolean dialogShowing;
    private final BroadcastReceiver receiver = new Receiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_production_image);
        paths = getIntent().getStringArrayListExtra("paths");
        pager = (PhotoPager) findViewById(R.id.pager);
        pager.currentPosition = getIntent().getIntExtra("position", 0);
        pager.setItems(paths);
        shareLayout = findViewById(R.id.share_layout);
        findViewById(R.id.share_button).setOnClickListener(new ShowProductionImageActivity$7(this));
        findViewById(R.id.delete_button).setOnClickListener(new ShowProductionImageActivity$8(this));
        findViewById(R.id.share_more).setOnClickListener(new ShowProductionImageActivity$5(this));
        findViewById(R.id.share_twitter).setOnClickListener(new ShowProductionImageActivity$2(this));
        findViewById(R.id.share_whatsapp).setOnClickListener(new ShowProductionImageActivity$3(this));
        findViewById(R.id.share_linkedin).setOnClickListener(new ShowProductionImageActivity$4(this));
        findViewById(R.id.share_close).setOnClickListener(new ShowProductionImageActivity$6(this));
        IntentFilter filter = new IntentFilter("dismiss_share_anima");
        filter.addAction("play_video");
        registerReceiver(receiver, filter);
        new Thread(new ShowProductionImageActivity$1(this)).start();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * The media store content uri of an image file, adding the file to the media store if needed.
     */
    Uri getContentUri(File file) {
        String path = file.getAbsolutePath();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            long id = cursor.getLong(0);
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cursor != null) {
            cursor.close();
        }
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
        File file = new File(activity.paths.get(activity.pager.currentPosition));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(file.getPath().contains(".mp4") ? "video/mp4" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, activity.getShareUri(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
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
                new ShowProductionImageActivity$6(ShowProductionImageActivity.this).onClick(shareLayout);
            }
        }
    }
}
