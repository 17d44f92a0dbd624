package com.melvozo.singleselector;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.melvozo.singleselector.entry.Image;

import java.io.File;
import java.util.ArrayList;

/**
 * Share action: builds one uri per existing selected file and opens a SEND_MULTIPLE chooser.
 */
final class ImageProductionActivity$13
	implements View.OnClickListener {
	final ImageProductionActivity activity;
	
	ImageProductionActivity$13(ImageProductionActivity owner) {
		activity = owner;
	}
	
	@Override
	public final void onClick(View view)
	{
		ArrayList<Image> selectedImages = activity.adapter.selectedImages;
		ArrayList<Uri> uris = new ArrayList<>();
		if ((selectedImages != null) && (selectedImages.size() > 0))
		{
			int count = selectedImages.size();
			for (int j = 0; j < count; j++)
			{
				String path = selectedImages.get(j).path;
				// Any path containing .mp4 is shared through the FileProvider from API 24, as a file
				// uri before; missing files are skipped.
				if (path.contains(".mp4"))
				{
					File file = new File(path);
					if ((file.exists()) && (file.isFile())) {
						uris.add(Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(activity, ShowProductionImageActivity.AUTHORITY, file) : Uri.fromFile(file));
					}
				}
				else
				{
					File file = new File(path);
					if ((file.exists()) && (file.isFile()))
					{
						if (Build.VERSION.SDK_INT >= 24)
						{
							// Share through a media store content uri, registering the file if it is not indexed yet
							String absolutePath = file.getAbsolutePath();
							Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
							Uri uri;
							if ((cursor != null) && (cursor.moveToFirst()))
							{
								int id = cursor.getInt(cursor.getColumnIndex("_id"));
								Uri baseUri = Uri.parse("content://media/external/images/media");
								cursor.close();
								uri = Uri.withAppendedPath(baseUri, String.valueOf(id));
							}
							else if (file.exists())
							{
								if (cursor != null) {
									cursor.close();
								}
								ContentValues values = new ContentValues();
								values.put("_data", absolutePath);
								// An unindexed file gets a new media store row for its path; a
								// failed insert adds no uri.
								uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
							}
							else
							{
								uri = null;
							}
							if (uri != null) {
								uris.add(uri);
							}
						}
						else
						{
							uris.add(Uri.fromFile(file));
						}
					}
				}
			}
		}
		// With nothing shareable, no chooser opens.
		if (uris.size() > 0) {
			try
			{
				Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
				intent.setType("image/*");
				intent.putExtra("android.intent.extra.SUBJECT", activity.getResources().getString(R.string.image_share));
				intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
				// 3 is FLAG_GRANT_READ_URI_PERMISSION | FLAG_GRANT_WRITE_URI_PERMISSION, so the
				// receiver can open content uris.
				intent.addFlags(3);
				activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.image_share)));
				return;
			}
			catch (Resources.NotFoundException e)
			{
				e.printStackTrace();
				return;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
