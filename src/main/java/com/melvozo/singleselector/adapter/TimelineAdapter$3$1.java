package com.melvozo.singleselector.adapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;

/**
 * Orders date strings newest first, using the supplied format.
 */
final class TimelineAdapter$3$1 implements Comparator {

    final TimelineAdapter$3 timelineAdapter;
    final SimpleDateFormat dateFormat;

    TimelineAdapter$3$1(TimelineAdapter$3 timelineAdapter, SimpleDateFormat dateFormat) {
        this.timelineAdapter = timelineAdapter;
        this.dateFormat = dateFormat;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        return compareTimes((String) lhs, (String) rhs);
    }

    private int compareTimes(String time1, String time2) {
        int cmp = 0;

        // Null sorts before any non-null value, and two nulls compare equal.
        if((time1 == null) && (time2 == null)) cmp = 0;
        else if(time1 == null) cmp = -1;
        else if(time2 == null) cmp = 1;
        else {
            try {
                SimpleDateFormat t1 = dateFormat;
                SimpleDateFormat t2 = dateFormat;

                // The later date ranks first, so an earlier lhs returns 1.
                if(t1.parse(time1).before(t2.parse(time2)))
                    cmp = 1;
                else if(t1.parse(time1).after(t2.parse(time2))) cmp = -1;
                else cmp = 0;
            } catch (ParseException e) {
                cmp = 0;
            } catch (IllegalArgumentException ila) {
                cmp = 0;
            }
        }
        return cmp;
    }
}
