package com.melvozo.singleselector;

import android.content.DialogInterface;

/**
 * Cancel button of the delete dialog: only closes it, deleting nothing.
 */
final class ImageProductionActivity$14$1
	implements DialogInterface.OnClickListener {
	final ImageProductionActivity$14 parent;
	
	ImageProductionActivity$14$1(ImageProductionActivity$14 deleteListener) {
		parent = deleteListener;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
