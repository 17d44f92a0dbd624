/*
 * Pages through media paths full-screen, each page a zoomable ImageViewTouch loaded by Glide. A
 * path containing ".mp4" is treated as a video: its page shows a video icon, zoom is turned off
 * and touches on it are consumed. Every bind attaches three listeners, and each of them only sends
 * a context broadcast. Touches on videos and confirmed single taps send "dismiss_share_anima", and
 * clicks on the video icon send "play_video".
 */
package com.melvozo.singleselector.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melvozo.singleselector.R;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;

public final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {
    /**
     * This is overwritten on every bind, so it holds the most recently bound path, not necessarily
     * the item being touched. Each touch listener keeps the path it was bound with.
     */
    String currentPath;
    /**
     * Replaced by the constructor's list, which is kept as given. getItemCount reads its size
     * directly, so the list passed in must not be null.
     */
    public ArrayList<String> items = new ArrayList<>();
    Context context;

    public PhotoAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final PhotoHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_card_item, viewGroup, false);
        return new PhotoHolder(view);
    }

    @Override
    public final void onBindViewHolder(PhotoHolder holder, int i) {
        PhotoHolder photoHolder = holder;
        currentPath = items.get(i);
        // A null path skips everything below, so the holder keeps whatever image and listeners it
        // had from an earlier bind.
        if (currentPath != null) {
            if (currentPath.contains(".mp4")) {
                photoHolder.videoIcon.setVisibility(View.VISIBLE);
                photoHolder.videoIcon.setBackgroundResource(R.drawable.video_icon);
                photoHolder.imageView.setScaleEnabled(false);
            } else {
                // Resource 0 clears the icon background, so a recycled video holder does not carry
                // it onto an image page.
                photoHolder.videoIcon.setVisibility(View.GONE);
                photoHolder.videoIcon.setBackgroundResource(0);
                photoHolder.imageView.setScaleEnabled(true);
            }
            try {
                // thumbnail(0.1F) first shows a tenth-size load. An IllegalArgumentException from
                // the load is only printed, so the listeners below are still attached.
                Glide.with(context).load(currentPath).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop().dontTransform().thumbnail(0.1F).into(photoHolder.imageView);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            photoHolder.imageView.setOnTouchListener(new VideoTouchListener(this, currentPath));
            photoHolder.imageView.setSingleTapListener(new SingleTapListener(this));
            photoHolder.videoIcon.setOnClickListener(new VideoIconClickListener(this));
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public final class PhotoHolder extends RecyclerView.ViewHolder {
        public ImageViewTouch imageView;
        public ImageView videoIcon;

        public PhotoHolder(View view) {
            super(view);
            imageView = (ImageViewTouch) view.findViewById(R.id.imageView);
            // Display type and scale type are set once per holder, not on each bind.
            imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            videoIcon = (ImageView) view.findViewById(R.id.video_icon);
        }
    }

    static final class VideoTouchListener implements View.OnTouchListener {
        final PhotoAdapter adapter;
        final String path;

        VideoTouchListener(PhotoAdapter adapter, String path) {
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

    /**
     * Sends the same dismiss broadcast as a video touch, but it fires on a confirmed single tap on
     * any page, image or video.
     */
    static final class SingleTapListener implements ImageViewTouch.OnImageViewTouchSingleTapListener {
        final PhotoAdapter adapter;

        SingleTapListener(PhotoAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final void onSingleTapConfirmed() {
            adapter.context.sendBroadcast(new Intent("dismiss_share_anima"));
        }
    }

    static final class VideoIconClickListener implements View.OnClickListener {
        final PhotoAdapter adapter;

        VideoIconClickListener(PhotoAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final void onClick(View view) {
            adapter.context.sendBroadcast(new Intent("play_video"));
        }
    }
}
