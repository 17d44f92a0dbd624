package com.melvozo.singleselector.adapter;

import android.content.Intent;
import android.view.View;

final class PhotoAdapter$3 implements View.OnClickListener {
    final PhotoAdapter adapter;

    PhotoAdapter$3(PhotoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        // Tapping the video icon only broadcasts "play_video". Playback is left to the receiver.
        adapter.context.sendBroadcast(new Intent("play_video"));
    }
}
