package com.melvozo.singleselector.adapter;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

final class PhotoAdapter$1 implements View.OnTouchListener {
    final PhotoAdapter adapter;

    PhotoAdapter$1(PhotoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Touches are consumed only when the last bound path is a video; this also broadcasts
        // "dismiss_share_anima". For images the touch passes on so zoom still works.
        if (adapter.currentPath.contains(".mp4")) {
            adapter.context.sendBroadcast(new Intent("dismiss_share_anima"));
            return true;
        }
        return false;
    }
}
