/*
 * Builds a numeric keypad in code and collects digits into mCode until it reaches mLength, then
 * judges the code according to mMode. Creating takes two full entries: the first is kept in
 * mFirstCode and the layout switches to confirming, and a matching second entry is saved as the
 * recovery passcode through AppPref. Each mode change goes through setMode, which clears the entry
 * and redraws the dots. Results reach the optional listener after the layout's own state is
 * updated.
 */
package com.garnolia.launcher.miui.launcher.theme.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.pref.AppPref;

/**
 * A digit keypad with a row of dots. MODE_VERIFY checks the code against the stored recovery
 * passcode; MODE_CREATE takes a new code and MODE_CONFIRM takes it again, then stores it.
 */
public class PasscodeLockLayout extends FrameLayout implements View.OnClickListener {

    public enum MODE {
        MODE_VERIFY, MODE_CREATE, MODE_CONFIRM
    }

    public interface IPasscodeListener {
        void onPasscodeWrong(MODE mode);

        void onPasscodeSuccess(MODE mode);

        void onPasscodeCancel();

        void onPasscodeDot(MODE mode);
    }

    /**
     * Negative, so the two action keys can never be mistaken for digits 0 to 9 in the button tags.
     */
    private static final int KEY_CANCEL = -1;
    private static final int KEY_DELETE = -2;

    private final TextView mMessage;
    private final LinearLayout mDots;
    private final StringBuilder mCode = new StringBuilder();
    private IPasscodeListener mListener;
    /**
     * Until init or a switch is called, the layout creates a 4-digit code.
     */
    private MODE mMode = MODE.MODE_CREATE;
    private int mLength = 4;
    private String mFirstCode;

    public PasscodeLockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        mMessage = new TextView(context);
        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mMessage.setGravity(Gravity.CENTER);
        column.addView(mMessage);
        mDots = new LinearLayout(context);
        mDots.setGravity(Gravity.CENTER);
        mDots.setPadding(0, dp(16), 0, dp(16));
        column.addView(mDots);
        LinearLayout row = null;
        for (int i = 0; i < 12; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                column.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // Fills a phone-style grid: positions 0..8 are digits 1..9, 9 is cancel, 10 is 0 and
            // 11 is delete; a new row starts every third key.
            int key = i < 9 ? i + 1 : i == 9 ? KEY_CANCEL : i == 10 ? 0 : KEY_DELETE;
            Button button = new Button(context);
            button.setText(key == KEY_CANCEL ? context.getString(android.R.string.cancel)
                    : key == KEY_DELETE ? context.getString(R.string.passcode_delete) : String.valueOf(key));
            button.setTag(key);
            button.setOnClickListener(this);
            row.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private int dp(int value) {
        // Truncates: at density 1.5, dp(16) is 24 and dp(8) is 12.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setListener(IPasscodeListener listener) {
        mListener = listener;
    }

    /** Starts over in the given mode; a verified code has the stored code's length. */
    public void init(MODE mode) {
        String stored = AppPref.get().getRecoveryPasscode();
        // Only verification takes its length from the stored code, so a stored 6-digit code draws
        // 6 dots. With nothing stored, or in other modes, 4 is used.
        setMode(mode, mode == MODE.MODE_VERIFY && stored != null ? stored.length() : 4);
    }

    public void switchToCreateMode() {
        switchToCreateMode(4);
    }

    public void switchToCreateMode(int length) {
        setMode(MODE.MODE_CREATE, length);
    }

    private void setMode(MODE mode, int length) {
        mMode = mode;
        mLength = length;
        mCode.setLength(0);
        mMessage.setText(mode == MODE.MODE_CONFIRM ? R.string.passcode_msg_confirm : R.string.passcode_msg_enter);
        updateDots();
    }

    private void updateDots() {
        mDots.removeAllViews();
        // Rebuilds every dot on each call; the first mCode.length() dots are filled blue, the rest
        // grey.
        for (int i = 0; i < mLength; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i < mCode.length() ? Color.rgb(30, 140, 230) : Color.LTGRAY);
            View view = new View(getContext());
            view.setBackground(dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(16), dp(16));
            params.setMargins(dp(8), 0, dp(8), 0);
            mDots.addView(view, params);
        }
    }

    @Override
    public void onClick(View v) {
        int key = (Integer) v.getTag();
        if (key == KEY_CANCEL) {
            if (mListener != null) {
                mListener.onPasscodeCancel();
            }
            return;
        }
        if (key == KEY_DELETE) {
            // Delete on an empty entry does nothing and, like cancel, sends no onPasscodeDot.
            if (mCode.length() > 0) {
                mCode.setLength(mCode.length() - 1);
                updateDots();
            }
            return;
        }
        mCode.append(key);
        updateDots();
        if (mListener != null) {
            mListener.onPasscodeDot(mMode);
        }
        // Each full entry is cleared inside onCodeEntered, so the next digit starts a fresh code.
        if (mCode.length() == mLength) {
            onCodeEntered(mCode.toString());
        }
    }

    private void onCodeEntered(String code) {
        // Copied because setMode and the listener may change mMode; the listener is told the mode
        // the code was entered in.
        MODE mode = mMode;
        if (mode == MODE.MODE_CREATE) {
            // No listener call here: creation reports success only after the confirmation matches.
            mFirstCode = code;
            setMode(MODE.MODE_CONFIRM, mLength);
            return;
        }
        // With no stored passcode, equals(null) is false, so every verification is wrong.
        boolean right = mode == MODE.MODE_VERIFY ? code.equals(AppPref.get().getRecoveryPasscode())
                : code.equals(mFirstCode);
        if (right) {
            if (mode == MODE.MODE_CONFIRM) {
                AppPref.get().setRecoveryPasscode(code);
            }
            // The listener may switch this layout to create mode, so it is told last.
            mCode.setLength(0);
            updateDots();
            if (mListener != null) {
                mListener.onPasscodeSuccess(mode);
            }
        } else {
            // A wrong verify stays; a confirm that differs starts the new code over.
            setMode(mode == MODE.MODE_VERIFY ? MODE.MODE_VERIFY : MODE.MODE_CREATE, mLength);
            // Overrides the message setMode just set, so it must come after it. For example,
            // create 1234 and confirm 1243: the layout goes back to create, shows this message and
            // calls onPasscodeWrong(MODE_CONFIRM).
            mMessage.setText(R.string.pref_secure_msg_try_again);
            if (mListener != null) {
                mListener.onPasscodeWrong(mode);
            }
        }
    }
}
