package com.melvozo.singleselector;

import android.content.DialogInterface;

final class ImageProductionActivity$5
	implements DialogInterface.OnClickListener {
	final ImageProductionActivity activity;
	
	ImageProductionActivity$5(ImageProductionActivity owner) {
		activity = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Cancels the dialog first, then calls access$6900 and access$7000 in that order.
		dialog.cancel();
		ImageProductionActivity.access$6900(activity);
		ImageProductionActivity.access$7000(activity);
	}
}
