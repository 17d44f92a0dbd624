package com.melvozo.singleselector.adapter;

import android.content.Intent;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

final class PhotoAdapter$2 implements ImageViewTouch.OnImageViewTouchSingleTapListener {
    final PhotoAdapter adapter;

    PhotoAdapter$2(PhotoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onSingleTapConfirmed() {
        // A single tap on the image broadcasts "dismiss_share_anima" to whichever receiver is
        // registered.
        adapter.context.sendBroadcast(new Intent("dismiss_share_anima"));
    }
}
