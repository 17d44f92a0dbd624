package com.melvozo.singleselector;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import java.io.File;

/**
 * Generic share button that builds an ACTION_SEND chooser for the item at the pager's current
 * position.
 */
final class ShowProductionImageActivity$5 implements View.OnClickListener {
    final ShowProductionImageActivity activity;

    ShowProductionImageActivity$5(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ShowProductionImageActivity activity = this.activity;
        int position = ShowProductionImageActivity.getPager(this.activity).currentPosition;
        // An out-of-range position, including any position when the list is empty, shows the error
        // toast instead of sharing.
        if (position >= 0 && position < ShowProductionImageActivity.getPaths(this.activity).size()) {
            try {
                ShowProductionImageActivity.setCurrentPath(this.activity, (String) ShowProductionImageActivity.getPaths(this.activity).get(position));
                if (ShowProductionImageActivity.getCurrentPath(this.activity).contains(".mp4")) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    File file = new File(ShowProductionImageActivity.getCurrentPath(this.activity));
                    // If the file is missing or is not a regular file, the chooser still opens,
                    // but with no type and no EXTRA_STREAM.
                    if (file.exists() && file.isFile()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setType("video/mp4");
                            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this.activity, "com.s10.camera.filter.selfie.fileprovider", file));
                        } else {
                            intent.setType("video/mp4");
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        }
                    }
                    intent.putExtra(Intent.EXTRA_SUBJECT, this.activity.getResources().getString(R.string.image_share));
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    intent.setFlags(268435456);
                    this.activity.startActivity(Intent.createChooser(intent, this.activity.getResources().getString(R.string.image_share)));
                } else {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    File file = new File(ShowProductionImageActivity.getCurrentPath(this.activity));
                    if (file.exists() && file.isFile()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setType("image/*");
                            // Images get their content URI from the activity's own helper, not
                            // from FileProvider.
                            intent.putExtra(Intent.EXTRA_STREAM, this.activity.getContentUri(file));
                        } else {
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        }
                    }
                    intent.putExtra(Intent.EXTRA_SUBJECT, this.activity.getResources().getString(R.string.image_share));
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    intent.setFlags(268435456);
                    this.activity.startActivity(Intent.createChooser(intent, this.activity.getResources().getString(R.string.image_share)));
                }
            } catch (Exception e1) {
                // Any exception, such as no activity handling the chooser, is only logged.
                e1.printStackTrace();
            }
        } else {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }
}
