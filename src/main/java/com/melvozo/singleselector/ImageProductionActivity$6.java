package com.melvozo.singleselector;

import android.content.DialogInterface;

final class ImageProductionActivity$6
	implements DialogInterface.OnClickListener {
	final ImageProductionActivity activity;
	
	ImageProductionActivity$6(ImageProductionActivity owner) {
		activity = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
		// Closes the dialog, then finishes the activity; nothing else happens here.
		activity.finish();
	}
}
