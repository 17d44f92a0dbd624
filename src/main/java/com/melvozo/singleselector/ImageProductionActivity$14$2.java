package com.melvozo.singleselector;

import android.content.DialogInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.melvozo.singleselector.adapter.TimelineAdapter$3;
import com.melvozo.singleselector.entry.Folder;
import com.melvozo.singleselector.entry.Image;

import java.io.File;
import java.util.ArrayList;

/**
 * Delete button of the delete dialog: deletes the selected files and their media store rows,
 * drops them from the grid and the albums, and ends the selection.
 */
final class ImageProductionActivity$14$2
	implements DialogInterface.OnClickListener {
	final ImageProductionActivity$14 parent;

	ImageProductionActivity$14$2(ImageProductionActivity$14 deleteListener) {
		parent = deleteListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		ImageProductionActivity activity = parent.activity;
		ArrayList<Image> deleted = new ArrayList<>(activity.adapter.selectedImages);
		for (Image image : deleted) {
			new File(image.path).delete();
			Uri uri = image.path.contains(".mp4") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			activity.getContentResolver().delete(uri, "_data=?", new String[]{image.path});
		}
		for (Folder folder : activity.folders) {
			folder.images.removeAll(deleted);
		}
		activity.albumList.getAdapter().notifyDataSetChanged();
		ArrayList<Image> media = new ArrayList<>();
		for (Image image : activity.adapter.items) {
			if ((image.itemType != 0) && (!deleted.contains(image))) {
				media.add(image);
			}
		}
		new TimelineAdapter$3(activity.adapter).setImages(media);
		activity.adapter.clearSelection();
		activity.adapter.selectionMode = false;
		activity.adapter.selectedPositions = null;
		activity.actionViewThree.setVisibility(View.GONE);
		activity.bottomBar.setVisibility(View.GONE);
		activity.hintPanel.setVisibility(View.VISIBLE);
		dialog.dismiss();
	}
}
