package com.melvozo.singleselector.entry;

/**
 * One grid item: a date header (itemType 0) or a picture or video file.
 */
public class Image {
    public String path;
    public int itemType;
    public String dateText;
    public long duration;

    public Image(String path, int itemType, String dateText, long duration) {
        this.path = path;
        this.itemType = itemType;
        this.dateText = dateText;
        this.duration = duration;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Image && path.equals(((Image) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
