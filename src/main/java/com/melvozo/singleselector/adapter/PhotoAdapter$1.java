package com.melvozo.singleselector.adapter;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

final class PhotoAdapter$1 implements View.OnTouchListener {
    final PhotoAdapter adapter;
    final String path;

    PhotoAdapter$1(PhotoAdapter adapter, String path) {
        this.adapter = adapter;
        this.path = path;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Touches are consumed only when this page's path is a video; this also broadcasts
        // "dismiss_share_anima". For images the touch passes on so zoom still works.
        if (path.contains(".mp4")) {
            adapter.context.sendBroadcast(new Intent("dismiss_share_anima"));
            return true;
        }
        return false;
    }
}
