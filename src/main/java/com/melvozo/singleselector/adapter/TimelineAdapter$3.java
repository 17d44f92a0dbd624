package com.melvozo.singleselector.adapter;

import com.melvozo.singleselector.entry.Image;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Groups media by their dateText into the adapter's items: a header (itemType 0) per day, newest
 * day first, each followed by that day's media.
 */
public final class TimelineAdapter$3 {
    final TimelineAdapter adapter;

    public TimelineAdapter$3(TimelineAdapter adapter) {
        this.adapter = adapter;
    }

    public final void setImages(ArrayList<Image> media) {
        LinkedHashMap<String, ArrayList<Image>> days = new LinkedHashMap<>();
        for (Image image : media) {
            if (!days.containsKey(image.dateText)) {
                days.put(image.dateText, new ArrayList<Image>());
            }
            days.get(image.dateText).add(image);
        }
        ArrayList<String> dates = new ArrayList<>(days.keySet());
        Collections.sort(dates, new TimelineAdapter$3$1(this, new SimpleDateFormat("MMMM d yyyy", Locale.ENGLISH)));
        ArrayList<Image> items = new ArrayList<>();
        for (String date : dates) {
            items.add(new Image("", 0, date, 0));
            items.addAll(days.get(date));
        }
        adapter.items = items;
        adapter.notifyDataSetChanged();
    }
}
