/*
 * Turns touches into an ordered list of the grid's dots and draws it. DOWN starts a new pattern,
 * DOWN and MOVE add each dot hit for the first time, UP reports a nonempty pattern, and CANCEL
 * clears it; each step is passed to the optional listener. onDraw reads the same list, the display
 * mode and the last touch point.
 */
package com.garnolia.launcher.miui.launcher.theme.lock.pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots; a finger drawn across them records a pattern and reports it to the listener.
 */
public class LockPatternView extends View {

    /**
     * A dot by row and column, each 0..2.
     */
    public static class Cell {
        public final int row;
        public final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        @Override
        public boolean equals(Object o) {
            // Equality by value is what lets contains find a dot in mPattern.
            return o instanceof Cell && ((Cell) o).row == row && ((Cell) o).column == column;
        }

        @Override
        public int hashCode() {
            // Gives 0..8, one per dot, consistent with equals.
            return row * 3 + column;
        }
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Dots in the order hit, with no repeats.
     */
    private final List<Cell> mPattern = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DisplayMode mDisplayMode = DisplayMode.Correct;
    private OnPatternListener mListener;
    private ViewPager mViewPager;
    private boolean mInputEnabled = true;
    private boolean mInStealthMode;
    private boolean mTactileFeedback;
    /**
     * Last touch point, where the loose end of the path is drawn.
     */
    private float mX, mY;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mListener = listener;
    }

    /** The pager holding this view; it is kept from swiping while a pattern is drawn. */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    public void setInputEnabled(boolean enabled) {
        mInputEnabled = enabled;
    }

    public void setInStealthMode(boolean inStealthMode) {
        mInStealthMode = inStealthMode;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        mTactileFeedback = enabled;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        mDisplayMode = displayMode;
        invalidate();
    }

    public void clearPattern() {
        mPattern.clear();
        mDisplayMode = DisplayMode.Correct;
        invalidate();
    }

    /**
     * Splits the view into thirds; a hit needs the point within 35% of the smaller cell side from
     * the dot's centre. Example: 300 x 300 gives cells of 100 and r = 35; (150, 60) hits row 0,
     * column 1, but (150, 10) is 40 from the centre and misses.
     */
    private Cell cellAt(float x, float y) {
        float w = getWidth() / 3f, h = getHeight() / 3f;
        int column = (int) (x / w), row = (int) (y / h);
        // A point past the right or bottom edge gives index 3 and no dot.
        if (row < 0 || row > 2 || column < 0 || column > 2) {
            return null;
        }
        float dx = x - (column + 0.5f) * w, dy = y - (row + 0.5f) * h, r = Math.min(w, h) * 0.35f;
        return dx * dx + dy * dy <= r * r ? new Cell(row, column) : null;
    }

    private boolean isDrawing() {
        // True only while the finger is down after at least one dot.
        return !mPattern.isEmpty() && isPressed();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false refuses the gesture, so no later events of it arrive.
        if (!mInputEnabled || !isEnabled()) {
            return false;
        }
        mX = event.getX();
        mY = event.getY();
        Cell cell = cellAt(mX, mY);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // clearPattern also resets the display mode, so a red wrong pattern goes back to
                // blue.
                clearPattern();
                setPressed(true);
                if (mViewPager != null) {
                    // Stops the pager from intercepting this gesture as a swipe.
                    mViewPager.requestDisallowInterceptTouchEvent(true);
                }
                if (mListener != null) {
                    mListener.onPatternCleared();
                }
                // fall through: the first touch may already be on a dot
            case MotionEvent.ACTION_MOVE:
                if (cell != null && !mPattern.contains(cell)) {
                    mPattern.add(cell);
                    if (mTactileFeedback) {
                        performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                    }
                    if (mListener != null) {
                        // onPatternStart fires once per pattern, on its first dot.
                        if (mPattern.size() == 1) {
                            mListener.onPatternStart();
                        }
                        // The listener gets mPattern itself, which later touches keep changing.
                        mListener.onPatternCellAdded(mPattern);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                // A touch lifted without hitting any dot reports nothing.
                if (!mPattern.isEmpty() && mListener != null) {
                    mListener.onPatternDetected(mPattern);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                clearPattern();
                if (mListener != null) {
                    mListener.onPatternCleared();
                }
                break;
        }
        // Redrawn after every event so the loose end follows the finger.
        invalidate();
        // Claiming the event keeps MOVE and UP coming.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dot radius is 12% of the smaller cell side: cells of 100 give r = 12, a path width of 6
        // and chosen dots of 18.
        float w = getWidth() / 3f, h = getHeight() / 3f, r = Math.min(w, h) * 0.12f;
        int color = mDisplayMode == DisplayMode.Wrong ? Color.rgb(220, 40, 40) : Color.rgb(30, 140, 230);
        // Stealth mode hides the path and the chosen dots, but a wrong pattern stays shown.
        boolean showPath = !mInStealthMode || mDisplayMode == DisplayMode.Wrong;
        mPaint.setStrokeWidth(r / 2);
        mPaint.setColor(color);
        for (int i = 1; showPath && i < mPattern.size(); i++) {
            Cell a = mPattern.get(i - 1), b = mPattern.get(i);
            canvas.drawLine((a.column + 0.5f) * w, (a.row + 0.5f) * h, (b.column + 0.5f) * w, (b.row + 0.5f) * h, mPaint);
        }
        if (showPath && isDrawing()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            canvas.drawLine((last.column + 0.5f) * w, (last.row + 0.5f) * h, mX, mY, mPaint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean on = showPath && mPattern.contains(new Cell(row, column));
                mPaint.setColor(on ? color : Color.GRAY);
                canvas.drawCircle((column + 0.5f) * w, (row + 0.5f) * h, on ? r * 1.5f : r, mPaint);
            }
        }
    }
}
