package com.melvozo.singleselector.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.melvozo.singleselector.adapter.PhotoAdapter;

import java.util.ArrayList;

/**
 * Horizontal full-screen pager of media paths, one page at a time, shown by PhotoAdapter.
 * currentPosition is the page on screen.
 */
public class PhotoPager extends RecyclerView {
    public int currentPosition;
    private LinearLayoutManager layoutManager;

    public PhotoPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(this);
    }

    /**
     * Shows the items at currentPosition, which a delete of the first item leaves at -1.
     */
    public void setItems(ArrayList<String> items) {
        currentPosition = Math.max(0, currentPosition);
        setAdapter(new PhotoAdapter(getContext(), items));
        scrollToPosition(currentPosition);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && layoutManager.findFirstCompletelyVisibleItemPosition() >= 0) {
            currentPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        }
    }
}
