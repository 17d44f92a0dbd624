package com.melvozo.singleselector;

import android.content.DialogInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Confirmed delete: removes the file and its media store row, then shows the previous item, or
 * closes the viewer when nothing is left.
 */
final class ShowProductionImageActivity$8$2 implements DialogInterface.OnClickListener {
    final ShowProductionImageActivity$8 owner;
    final int position;

    ShowProductionImageActivity$8$2(ShowProductionImageActivity$8 owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ShowProductionImageActivity activity = owner.activity;
        ShowProductionImageActivity.setDialogShowing(activity, false);
        String path = ShowProductionImageActivity.getPaths(activity).remove(position);
        new File(path).delete();
        Uri uri = path.contains(".mp4") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        activity.getContentResolver().delete(uri, "_data=?", new String[]{path});
        dialogInterface.dismiss();
        if (ShowProductionImageActivity.getPaths(activity).isEmpty()) {
            activity.finish();
        } else {
            ShowProductionImageActivity.getPager(activity).post(new ShowProductionImageActivity$8$2$1(this));
        }
    }
}
