package com.melvozo.singleselector;

import android.app.AlertDialog;
import android.view.View;

final class ImageProductionActivity$14
	implements View.OnClickListener {
	final ImageProductionActivity activity;
	
	ImageProductionActivity$14(ImageProductionActivity owner) {
		activity = owner;
	}
	
	@Override
	public final void onClick(View view)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Not cancelable, so back presses and outside taps are ignored; only Delete or Cancel
		// closes it.
		builder.setMessage(R.string.delete_tips).setCancelable(false).setPositiveButton(R.string.delete, new ImageProductionActivity$14$2(this)).setNegativeButton(R.string.cancel, new ImageProductionActivity$14$1(this));
		builder.create().show();
	}
}
