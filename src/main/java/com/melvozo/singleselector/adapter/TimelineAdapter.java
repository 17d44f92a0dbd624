/*
 * Shows photos and videos in a grid grouped into day sections, with a long-press selection mode.
 * DayGrouper.setImages fills items with a header entry for each day, newest day first, each
 * followed by that day's media, and then refreshes the adapter. Item type 0 creates a
 * TimeHeaderHolder and any other type a MediaHolder. Outside selection mode a tap passes the
 * cell's layout position to the ItemClickListener. A long press turns selectionMode on and toggles
 * the cell, and after that taps toggle too, each toggle updating selectedImages and reporting the
 * new count to the SelectionListener.
 */
package com.melvozo.singleselector.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melvozo.singleselector.R;
import com.melvozo.singleselector.entry.Image;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

public final class TimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set true by any long press; within this class nothing sets it back to false.
     */
    public boolean selectionMode;
    Context context;
    public ArrayList<Image> items;
    private LayoutInflater inflater;
    private SelectionListener selectionListener;
    ItemClickListener itemClickListener;
    private SimpleDateFormat timeFormat;
    public ArrayList<Image> selectedImages = new ArrayList<>();
    /**
     * Adapter positions of the selected images as of the last scroll stop, marked selected again on
     * every bind; selectedImages then decides the mark.
     */
    public ArrayList<Integer> selectedPositions;
    long startTime;
    long endTime;

    public TimelineAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // The mm:ss pattern in UTC shows a millisecond duration as minutes and seconds with no
        // time-zone offset: 75000 gives 01:15.
        timeFormat = new SimpleDateFormat("mm:ss");
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public final int getItemViewType(int position) {
        return items.get(position).itemType;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.time_header_view, parent, false);
                holder = new TimeHeaderHolder(view);
                break;
            default:
                view = inflater.inflate(R.layout.production_adapter_images_item, parent, false);
                holder = new MediaHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items == null || items.size() <= 0) {
            return;
        }
        Image image = items.get(position);
        // The item type, not instanceof, separates headers from media, because TimeHeaderHolder
        // extends MediaHolder and would pass the MediaHolder check.
        if (getItemViewType(position) == 0) {
            if (holder instanceof TimeHeaderHolder) {
                ((TimeHeaderHolder) holder).timeText.setTypeface(Typeface.createFromAsset(
                        context.getAssets(), "fonts/Roboto-Regular.ttf"));
                // The header's dateText is split on spaces and read as month, day and year. If the
                // year equals the current year only the month and day are shown; otherwise the
                // whole text is shown. In both cases the first letter is capitalized.
                int year = Calendar.getInstance().get(Calendar.YEAR);
                String timeString = image.dateText;
                if (timeString != null) {
                    String[] parts = timeString.split(" ");
                    if (parts[2].equals(String.valueOf(year))) {
                        ((TimeHeaderHolder) holder).timeText.setText(capitalizeFirst(
                                parts[0]) + " " + parts[1]);
                    } else {
                        ((TimeHeaderHolder) holder).timeText.setText(capitalizeFirst(timeString));
                    }
                }
            }
        } else if (holder instanceof MediaHolder) {
            bindMedia(image, holder, position);
        }
    }

    /**
     * Capitalizes only an ASCII lowercase first letter by subtracting 32, so 'm' (109) becomes 'M'
     * (77). Any other first character is returned unchanged. The string must not be empty.
     */
    private static String capitalizeFirst(String string) {
        char[] chars = string.toCharArray();
        if (chars[0] >= 'a' && chars[0] <= 'z') {
            chars[0] = (char) (chars[0] - 32);
        }
        return new String(chars);
    }

    private void bindMedia(Image image, RecyclerView.ViewHolder holder, int position) {
        String path = image.path;
        if (((MediaHolder) holder).imageView != null && path != null) {
            // Asks Glide for a 200 by 200 bitmap with the result cached on disk and shows the
            // placeholder until it arrives. A null path or a missing image view skips the load.
            DrawableTypeRequest<String> request = Glide.with(context).load(path);
            request.asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .dontAnimate()
                    .fitCenter()
                    .dontTransform()
                    .placeholder(R.drawable.placeholder_image)
                    .override(200, 200)
                    .centerCrop()
                    .into(((MediaHolder) holder).imageView);
        }
        // Selection marks are cleared first because holders are recycled; selectedImages marks a
        // cell again at the end.
        if (((MediaHolder) holder).selectIcon != null) {
            ((MediaHolder) holder).selectIcon.setVisibility(View.GONE);
        }
        if (((MediaHolder) holder).maskView != null) {
            ((MediaHolder) holder).maskView.setVisibility(View.GONE);
        }
        // A path containing ".mp4" counts as a video and gets its duration and video icon. Other
        // paths blank the duration and hide the icon, so a recycled video cell does not keep them.
        if (path != null && path.contains(".mp4")) {
            long duration = image.duration;
            if (((MediaHolder) holder).durationText != null) {
                ((MediaHolder) holder).durationText.setText(timeFormat.format(new Date(duration)));
            }
            if (((MediaHolder) holder).videoIcon != null) {
                ((MediaHolder) holder).videoIcon.setVisibility(View.VISIBLE);
            }
        } else {
            if (((MediaHolder) holder).durationText != null) {
                ((MediaHolder) holder).durationText.setText("");
            }
            if (((MediaHolder) holder).videoIcon != null) {
                ((MediaHolder) holder).videoIcon.setVisibility(View.GONE);
            }
        }
        // The listeners capture this bind's image and holder, and each later bind replaces them
        // with listeners for the new item.
        if (((MediaHolder) holder).itemView != null) {
            ((MediaHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // In selection mode a click toggles the item and reports the new count.
                    // Otherwise the item listener receives the value of holder.getLayoutPosition().
                    if (selectionMode) {
                        if (selectedImages.contains(image)) {
                            selectedImages.remove(image);
                            if (selectionListener != null) {
                                selectionListener.onSelectionCountChanged(selectedImages.size());
                            }
                            setSelectedState((MediaHolder) holder, false);
                        } else {
                            selectedImages.add(image);
                            if (selectionListener != null) {
                                selectionListener.onSelectionCountChanged(selectedImages.size());
                            }
                            setSelectedState((MediaHolder) holder, true);
                        }
                    } else {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(holder.getLayoutPosition());
                        }
                    }
                }
            });
            ((MediaHolder) holder).itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View v) {
                    // A long press always turns selection mode on and toggles this cell the same
                    // way a tap does in selection mode. Returning true consumes the press, so no
                    // click follows it.
                    selectionMode = true;
                    if (selectedImages.contains(image)) {
                        selectedImages.remove(image);
                        if (selectionListener != null) {
                            selectionListener.onSelectionCountChanged(selectedImages.size());
                        }
                        setSelectedState((MediaHolder) holder, false);
                    } else {
                        selectedImages.add(image);
                        if (selectionListener != null) {
                            selectionListener.onSelectionCountChanged(selectedImages.size());
                        }
                        setSelectedState((MediaHolder) holder, true);
                    }
                    return true;
                }
            });
        }
        if (selectedPositions != null) {
            int size = selectedPositions.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    if (position == selectedPositions.get(i)) {
                        setSelectedState((MediaHolder) holder, true);
                    }
                }
            }
        }
        // The positions may be stale until the next scroll stop; selectedImages is current.
        setSelectedState((MediaHolder) holder, selectedImages.contains(image));
    }

    /**
     * Shows or hides the check icon and the mask together. Both views must exist in the holder's
     * layout, because they are used here without null checks.
     */
    static void setSelectedState(MediaHolder holder, boolean selected) {
        if (selected) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.maskView.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
            holder.maskView.setVisibility(View.GONE);
        }
    }

    @Override
    public final int getItemCount() {
        // A null items list counts as empty, so no cell is bound before DayGrouper has run.
        return items == null ? 0 : items.size();
    }

    /**
     * Only empties the list. It does not redraw cells, report a count or leave selection mode, so
     * the caller must refresh the adapter to remove visible marks.
     */
    public final void clearSelection() {
        if (selectedImages != null && selectedImages.size() > 0) {
            selectedImages.clear();
        }
    }

    public final void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public final void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public interface SelectionListener {
        void onSelectionCountChanged(int count);
    }

    /**
     * Because this extends MediaHolder, its constructor also looks up the media views, which are
     * null when the header layout lacks those ids; headers use only timeText.
     */
    static final class TimeHeaderHolder extends MediaHolder {
        TextView timeText;

        public TimeHeaderHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.tv_time_header);
        }
    }

    static class MediaHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView durationText;
        ImageView selectIcon;
        View maskView;
        ImageView videoIcon;

        public MediaHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            selectIcon = (ImageView) itemView.findViewById(R.id.select_icon);
            maskView = itemView.findViewById(R.id.mask_view);
            durationText = (TextView) itemView.findViewById(R.id.video_duration);
            videoIcon = (ImageView) itemView.findViewById(R.id.video_icon);
        }
    }

    /**
     * Groups media by their dateText into the adapter's items: a header (itemType 0) per day, newest
     * day first, each followed by that day's media.
     */
    public static final class DayGrouper {
        final TimelineAdapter adapter;

        public DayGrouper(TimelineAdapter adapter) {
            this.adapter = adapter;
        }

        public final void setImages(ArrayList<Image> media) {
            // LinkedHashMap keeps days in the order they are first seen. Collections.sort is
            // stable, so days the comparator treats as equal keep that order.
            LinkedHashMap<String, ArrayList<Image>> days = new LinkedHashMap<>();
            for (Image image : media) {
                if (!days.containsKey(image.dateText)) {
                    days.put(image.dateText, new ArrayList<Image>());
                }
                days.get(image.dateText).add(image);
            }
            ArrayList<String> dates = new ArrayList<>(days.keySet());
            // Days are parsed with the "MMMM d yyyy" pattern and English month names, so only
            // dateText in that shape is ordered by date.
            Collections.sort(dates, new NewestDateFirst(this, new SimpleDateFormat("MMMM d yyyy", Locale.ENGLISH)));
            ArrayList<Image> items = new ArrayList<>();
            for (String date : dates) {
                // A header entry is built from the day text and placed ahead of that day's media.
                items.add(new Image("", 0, date, 0));
                items.addAll(days.get(date));
            }
            // The whole item list is replaced and redrawn at once. selectedImages and
            // selectedPositions are left as they were.
            adapter.items = items;
            adapter.notifyDataSetChanged();
        }

        static final class NewestDateFirst implements Comparator {

            final DayGrouper grouper;
            final SimpleDateFormat dateFormat;

            NewestDateFirst(DayGrouper grouper, SimpleDateFormat dateFormat) {
                this.grouper = grouper;
                this.dateFormat = dateFormat;
            }

            @Override
            public final int compare(Object lhs, Object rhs) {
                return compareTimes((String) lhs, (String) rhs);
            }

            /**
             * Returns 1 when time1 is the earlier day, so earlier days sort later and the newest
             * comes first. A null sorts ahead of any text, and text the format cannot parse
             * compares equal to anything.
             */
            private int compareTimes(String time1, String time2) {
                int cmp = 0;

                if((time1 == null) && (time2 == null)) cmp = 0;
                else if(time1 == null) cmp = -1;
                else if(time2 == null) cmp = 1;
                else {
                    try {
                        if(dateFormat.parse(time1).before(dateFormat.parse(time2)))
                            cmp = 1;
                        else if(dateFormat.parse(time1).after(dateFormat.parse(time2))) cmp = -1;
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
    }
}
