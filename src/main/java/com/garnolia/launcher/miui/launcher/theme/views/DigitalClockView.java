/*
 * A RelativeLayout that inflates a clock layout and shows hours and minutes as four animated digit
 * switchers, with an AM/PM label and a date line. The constructor reads the layout and animation
 * resources from XML attributes, finds the switchers and starts every digit at 0. setCurrentTime
 * reads the clock and the 12/24-hour preference, updates both labels and passes hour and minute to
 * setTime. setTime compares them with the cached digits, so only digits that changed are set and
 * animated.
 */
package com.garnolia.launcher.miui.launcher.theme.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.pref.AppPref;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DigitalClockView extends RelativeLayout {

    /**
     * Formats the date label as short weekday, short month and two-digit day, using the default
     * locale in effect when the view is built.
     */
    private final DateFormat mDateTimeStampFormat = new SimpleDateFormat(
            "EEE, MMM dd", Locale.getDefault());
    private TextView tvAm, tvDate;
    private int mAnimIn, mAnimOut;
    private DigitalSwitcher mHour1, mHour2, mMin1, mMin2;
    private int layoutId;
    /**
     * Digits now on screen; setTime compares against them so unchanged switchers keep their view
     * and run no animation.
     */
    private int lastHr1, lastHr2, lastMin1, lastMin2;

    public DigitalClockView(Context context) {
        this(context, null);
    }

    public DigitalClockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DigitalClockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.DigitalClockView);

        // Uses the built-in clock layout when no clockLayout attribute is given. Any layout used
        // must contain the four digit ids, the dot id, am_view and date_view, because the code
        // below dereferences each of them.
        layoutId = typedArray.getResourceId(
                R.styleable.DigitalClockView_clockLayout,
                R.layout.digital_clock_widget_);

        // Both animation ids read as 0 when their attribute is absent.
        mAnimIn = typedArray.getResourceId(R.styleable.DigitalClockView_digitAnimIn,
                0);

        mAnimOut = typedArray.getResourceId(R.styleable.DigitalClockView_digitAnimOut,
                0);
        typedArray.recycle();

        // Inflates into this view, so the findViewById calls below search the new children.
        View.inflate(getContext(), layoutId, this);

        mHour1 = (DigitalSwitcher) findViewById(R.id.digital_hour1);
        mHour2 = (DigitalSwitcher) findViewById(R.id.digital_hour2);

        mMin1 = (DigitalSwitcher) findViewById(R.id.digital_min1);
        mMin2 = (DigitalSwitcher) findViewById(R.id.digital_min2);
        DigitalSwitcher digitalDot = (DigitalSwitcher) findViewById(R.id.digital_dot);
        digitalDot.setText(":");

        // Digit switch animations are skipped on this device model
        if (!Build.MODEL.equalsIgnoreCase("Lenovo S720")) {
            Animation in = AnimationUtils.loadAnimation(getContext(), mAnimIn);
            Animation out = AnimationUtils.loadAnimation(getContext(), mAnimOut);
            // All four switchers share the same in and out Animation objects.
            mHour1.setInAnimation(in);
            mHour2.setInAnimation(in);
            mMin1.setInAnimation(in);
            mMin2.setInAnimation(in);
            mHour1.setOutAnimation(out);
            mHour2.setOutAnimation(out);
            mMin1.setOutAnimation(out);
            mMin2.setOutAnimation(out);
        }

        // Setting every digit to 0 makes the cache match the display, so the first setTime call
        // changes only the digits that differ from 0.
        lastHr1 = lastHr2 = lastMin1 = lastMin2 = 0;
        mHour1.setText(String.valueOf(lastHr1));
        mHour2.setText(String.valueOf(lastHr2));
        mMin1.setText(String.valueOf(lastMin1));
        mMin2.setText(String.valueOf(lastMin2));

        tvAm = (TextView) findViewById(R.id.am_view);
        tvDate = (TextView) findViewById(R.id.date_view);
    }

    public void setCurrentTime() {
        boolean time24 = AppPref.get().is24Time(getContext());
        Calendar c = Calendar.getInstance();
        // In 12-hour mode HOUR runs 0 to 11, so noon and midnight both come back as 0.
        int hourOfDay = c.get(time24 ? Calendar.HOUR_OF_DAY : Calendar.HOUR);
        // For example, in 12-hour mode at 00:05 HOUR is 0, so setTime(12, 5) shows 12:05 and the
        // label reads AM.
        setTime(hourOfDay == 0 && !time24 ? 12 : hourOfDay,
                c.get(Calendar.MINUTE));
        // INVISIBLE keeps the AM/PM label's space in the layout while it is hidden in 24-hour
        // mode.
        tvAm.setVisibility(time24 ? View.INVISIBLE : View.VISIBLE);
        if (!time24) {
            tvAm.setText(c.get(Calendar.AM_PM) == 0 ? "AM" : "PM");
        }
        tvDate.setText(mDateTimeStampFormat.format(c.getTime()));
    }

    public void setTime(int hourOfDay, int minute) {
        // Rebuilds the shown hour from the cached digits; for example, cache 1 and 2 gives 12.
        if (hourOfDay != (lastHr1 * 10 + lastHr2)) {
            // Splits the value into tens and units, so 9 becomes 0 and 9 and shows as 09.
            int newHr1 = hourOfDay / 10;
            int newHr2 = hourOfDay % 10;

            // Each digit is set only when it differs, so a change from 10 to 11 animates only the
            // units digit.
            if (newHr1 != lastHr1) {
                lastHr1 = newHr1;
                mHour1.setText(String.valueOf(lastHr1));
            }
            if (newHr2 != lastHr2) {
                lastHr2 = newHr2;
                mHour2.setText(String.valueOf(lastHr2));
            }
        }
        // Same caching as the hour; for example, going from 29 to 30 changes both minute digits.
        if (minute != (lastMin1 * 10 + lastMin2)) {
            int newMin1 = minute / 10;
            int newMin2 = minute % 10;

            if (newMin1 != lastMin1) {
                lastMin1 = newMin1;
                mMin1.setText(String.valueOf(lastMin1));
            }

            if (newMin2 != lastMin2) {
                lastMin2 = newMin2;
                if (mMin2.getNextView() != null) {
                    mMin2.setText(String.valueOf(lastMin2));
                }
            }
        }
    }
}
