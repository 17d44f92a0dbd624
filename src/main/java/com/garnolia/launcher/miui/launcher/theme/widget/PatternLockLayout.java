/*
 * Hosts a pattern-lock view and runs it as a small state machine over Stage. In Draw and
 * DrawTooShort, a drawn pattern of at least four cells is copied, and the view moves at once
 * through DrawValid to Confirm, where a redraw must match the copy. In Unlock, the drawn pattern
 * is hashed and compared with the stored recovery pattern. onPatternDetected reads mStage to
 * choose the check. updateStage sets the message, input state and display mode for the new stage,
 * sometimes calling itself to chain into the next one. Wrong results show Wrong mode and post a
 * runnable that clears the view after two seconds, and outcomes go to the registered
 * IOnPatternListener.
 */
package com.garnolia.launcher.miui.launcher.theme.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.lock.pattern.LockPatternUtils;
import com.garnolia.launcher.miui.launcher.theme.lock.pattern.LockPatternView;
import com.garnolia.launcher.miui.launcher.theme.lock.pattern.LockPatternView.Cell;
import com.garnolia.launcher.miui.launcher.theme.lock.pattern.LockPatternView.DisplayMode;
import com.garnolia.launcher.miui.launcher.theme.pref.AppPref;
import com.garnolia.launcher.miui.launcher.theme.pref.LockPref;

import java.util.ArrayList;
import java.util.List;

public class PatternLockLayout extends FrameLayout implements LockPatternView.OnPatternListener {
    protected TextView mMessageText;
    protected LockPatternView mPatternView;
    /**
     * Delay in milliseconds before a wrong or too-short pattern is wiped from the view.
     */
    private static final int CLEAR_PATTERN_DELAY_MILLI = 2000;
    /**
     * Current step of the flow; onPatternDetected branches on it and only updateStage changes it.
     */
    private Stage mStage = Stage.Draw;
    private IOnPatternListener listener;
    /**
     * Fewest cells a new pattern may have; set to 4 in initView and also passed as the format
     * argument of the DrawTooShort message.
     */
    private int mMinPatternSize;

    /**
     * Copy of the first valid drawing, held between the Draw and Confirm steps and handed to the
     * listener on ConfirmCorrect.
     */
    private List<LockPatternView.Cell> mPattern;

    /**
     * Posted on the pattern view, so it runs on the UI thread; it empties the grid and returns it
     * to Correct mode after a wrong attempt has been shown.
     */
    private final Runnable clearPatternRunnable = new Runnable() {
        public void run() {
            mPatternView.clearPattern();
            mPatternView.setDisplayMode(DisplayMode.Correct);
        }
    };

    public PatternLockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PatternLockLayout(Context context) {
        super(context);
        init();
    }

    @SuppressLint("NewApi")
    public PatternLockLayout(Context context, AttributeSet attrs,
                             int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    @SuppressLint("NewApi")
    public PatternLockLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The inflated layout is added before initView because initView looks up its child views by
     * id.
     */
    private void init() {
        addView(LayoutInflater.from(getContext()).inflate(R.layout.layout_patternview, this, false));
        initView(Stage.Draw);
    }

    /**
     * Can be called again with another stage to switch modes, e.g. initView(Stage.Unlock) to check
     * a stored pattern; it resets the message and listener and then enters the given stage.
     */
    public void initView(Stage stage) {
        // Init fields
        mMinPatternSize = 4;
        mMessageText = (TextView) findViewById(R.id.pattern_lock_title);
        mPatternView = (LockPatternView) findViewById(R.id.pattern_view);
        mMessageText.setText(R.string.pref_secure_draw_pattern_to_unlock);
        // Stealth mode is an option only in Unlock mode
        if (stage == Stage.Unlock) {
            mPatternView.setInStealthMode(LockPref.get().isPatternHidden());
        } else {
            mPatternView.setInStealthMode(false);
        }
        // Skipped in the layout editor, so the preference store is only read at run time.
        if (!isInEditMode()) {
            mPatternView.setTactileFeedbackEnabled(LockPref.get().isVibrationEnabled());
        }
        mPatternView.setOnPatternListener(this);
        updateStage(stage);
    }

    /**
     * Reapplies both preferences; unlike initView, it sets stealth mode from the preference
     * whatever the current stage is.
     */
    public void loadTheme() {
        mPatternView.setTactileFeedbackEnabled(LockPref.get().isVibrationEnabled());
        mPatternView.setInStealthMode(LockPref.get().isPatternHidden());
    }

    protected void removeClearPatternRunnable() {
        mPatternView.removeCallbacks(clearPatternRunnable);
    }

    /**
     * Removing any pending runnable first keeps at most one clear scheduled, so the two-second
     * delay counts from the latest wrong attempt.
     */
    protected void postClearPatternRunnable() {
        removeClearPatternRunnable();
        mPatternView.postDelayed(clearPatternRunnable, CLEAR_PATTERN_DELAY_MILLI);
    }

    @Override
    public void onPatternStart() {
        // Cancels a pending clear so the new drawing isn't wiped partway, and drops any Wrong
        // colouring left from the last try.
        removeClearPatternRunnable();
        mPatternView.setDisplayMode(DisplayMode.Correct);
    }

    @Override
    public void onPatternCellAdded(List<Cell> pattern) {
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        switch (mStage) {
            case DrawTooShort:
            case Draw:
                // With the minimum of 4, a three-cell drawing goes to DrawTooShort and a four-cell
                // drawing is kept.
                if (pattern.size() < mMinPatternSize) {
                    updateStage(Stage.DrawTooShort);
                } else {
                    // Copied so later changes to the list passed in cannot alter the stored
                    // pattern.
                    mPattern = new ArrayList<>(pattern);
                    updateStage(Stage.DrawValid);
                }
                break;
            case ConfirmWrong:
            case Confirm:
                // List.equals compares element by element, in order, against the copy taken in
                // Draw.
                if (pattern.equals(mPattern)) {
                    updateStage(Stage.ConfirmCorrect);
                } else {
                    updateStage(Stage.ConfirmWrong);
                }
                break;
            case Unlock:
                if (isPatternCorrect(pattern)) {
                    onSuccess(pattern);
                } else {
                    mMessageText.setText(R.string.pref_secure_msg_try_again);
                    mPatternView.setDisplayMode(DisplayMode.Wrong);
                    postClearPatternRunnable();
                    updateStage(Stage.UnlockWrong);
                    // Wrong drawings shorter than the minimum are shown as wrong but not reported
                    // to the listener.
                    if (pattern.size() >= mMinPatternSize && listener != null) {
                        listener.onPatternWrong(Stage.Unlock);
                    }
                }
                break;
        }
    }

    @Override
    public void onPatternCleared() {
        removeClearPatternRunnable();
    }

    protected boolean isStealthModeEnabled() {
        return false;
    }

    protected boolean isPatternCorrect(List<Cell> pattern) {
        // Only the SHA-1 of the drawing is compared, against the value AppPref keeps as the
        // recovery pattern.
        String currentSHA1 = LockPatternUtils.patternToSha1(pattern);
        return currentSHA1.equals(AppPref.get().getRecoveryPattern());
    }

    /**
     * Reports the stage current at call time, which is Unlock when reached from onPatternDetected.
     */
    protected void onSuccess(List<Cell> pattern) {
        if (listener != null) {
            listener.onPatternSuccess(mStage, pattern);
        }
    }

    protected void onWrongPattern() {
        if (listener != null) {
            listener.onPatternWrong(mStage);
        }
    }

    protected void onCancel() {
    }

    protected void onForgotPassword() {
    }

    public void setMessage(String msg) {
        mMessageText.setText(msg);
    }

    /**
     * Each step of the flow, paired with the message shown and whether the grid accepts input;
     * DrawValid and ConfirmCorrect, for example, disable input once a pattern is accepted.
     */
    public enum Stage {

        Draw(R.string.pref_secure_draw_an_unlock_pattern, true),
        DrawTooShort(R.string.pref_secure_pattern_apmsg_connect_4_dots, true),
        DrawValid(R.string.pref_secure_pattern_recorded, false),
        Confirm(R.string.pref_secure_redraw_pattern_to_confirm, true),
        ConfirmWrong(R.string.pref_secure_msg_try_again, true),
        ConfirmCorrect(R.string.pref_secure_your_new_unlock_pattern, false),
        Unlock(R.string.pref_secure_draw_pattern_to_unlock, true),
        UnlockWrong(R.string.pref_secure_msg_try_again, false),
        Wait(R.string.po_wait_sec, false);

        public final int messageId;
        public final boolean patternEnabled;

        Stage(int message, boolean patternEnabled) {
            messageId = message;
            this.patternEnabled = patternEnabled;
        }
    }

    /**
     * Sets mStage before anything else, so nested calls and listener callbacks below see the new
     * stage; text and input state come from the enum, then the switch adds per-stage effects.
     */
    public void updateStage(Stage stage) {
        Stage previousStage = mStage;
        mStage = stage;

        if (mStage == Stage.DrawTooShort) {
            mMessageText.setText(getContext().getString(mStage.messageId, mMinPatternSize));
        } else {
            mMessageText.setText(mStage.messageId);
        }
        mPatternView.setInputEnabled(mStage.patternEnabled);

        switch (mStage) {
            case Draw:
                mPatternView.clearPattern();
                break;
            case DrawTooShort:
                mPatternView.setDisplayMode(DisplayMode.Wrong);
                postClearPatternRunnable();
                break;
            case DrawValid:
                // DrawValid is only passed through: the view moves straight on to Confirm, which
                // clears the grid for the redraw.
                updateStage(Stage.Confirm);
                break;
            case Confirm:
                mPatternView.clearPattern();
                break;
            case ConfirmCorrect:
                if (listener != null) {
                    listener.onPatternSuccess(mStage, mPattern);
                }
                break;
            case ConfirmWrong:
                mPatternView.setDisplayMode(DisplayMode.Wrong);
                postClearPatternRunnable();
                // After this nested call mStage is Draw, so the listener below receives
                // Stage.Draw; the Draw step also resets the message and calls clearPattern.
                updateStage(Stage.Draw);
                if (listener != null) {
                    listener.onPatternWrong(mStage);
                }
                break;
            case UnlockWrong:
                // Moves straight back to Unlock, which re-enables input and replaces the try-again
                // text set by onPatternDetected with Unlock's message; the Wrong colouring then
                // stays until the posted clear runs.
                updateStage(Stage.Unlock);
                postClearPatternRunnable();
                mPatternView.setDisplayMode(DisplayMode.Wrong);
                break;
        }
    }

    public void setIOnPatternListener(IOnPatternListener listener) {
        this.listener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        mPatternView.setViewPager(viewPager);
    }

    /**
     * Overrides the input state chosen by the current stage until the next updateStage call.
     */
    public void setEnable(boolean enable) {
        mPatternView.setInputEnabled(enable);
    }

    /**
     * onPatternSuccess receives ConfirmCorrect with the new pattern after a matching redraw, or
     * Unlock with the drawn cells after a correct unlock; onPatternWrong fires after a failed
     * confirm or after a wrong unlock of at least the minimum size.
     */
    public interface IOnPatternListener {
        void onPatternSuccess(Stage stage, List<Cell> pattern);

        void onPatternWrong(Stage stage);
    }
}
