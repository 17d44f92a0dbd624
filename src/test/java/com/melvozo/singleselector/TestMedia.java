/*
 * Fakes the MediaStore provider for tests: add writes a small real PNG under external storage and
 * inserts a row for it, and query and delete find rows by table URI and, when given, a file path.
 * Rows live only in this instance's list, in insertion order; the selection text and sort order
 * are ignored.
 */
package com.melvozo.singleselector;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/** Test data: media files on disk and their MediaStore rows, served as the "media" provider. */
public class TestMedia extends ContentProvider {
    final ArrayList<ContentValues> rows = new ArrayList<>();

    static TestMedia install() {
        // Registered under the "media" authority, so resolver calls to media URIs reach this
        // instance.
        return Robolectric.buildContentProvider(TestMedia.class).create("media").get();
    }

    /** Writes the file external/dir/name and adds its row, dated at noon UTC of the given day. */
    String add(Uri table, String dir, String name, String day, long duration) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), dir + "/" + name);
        file.getParentFile().mkdirs();
        // A real image file exists, so code that opens or decodes the path finds one.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, 1), "png", file);
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        // day must be in YYYY-MM-DD form for Instant.parse; other text throws
        // DateTimeParseException.
        values.put("date_added", java.time.Instant.parse(day + "T12:00:00Z").getEpochSecond());
        values.put("duration", duration);
        insert(table, values);
        return file.getPath();
    }

    private boolean matches(ContentValues row, Uri uri, String[] args) {
        // A null args matches every row of the table; otherwise only args[0] is compared with the
        // file path.
        return uri.toString().equals(row.getAsString("table")) && (args == null || args[0].equals(row.getAsString("_data")));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // projection must not be null; a column absent from a row comes back as null.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            if (matches(row, uri, args)) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < values.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values.put("table", uri.toString());
        // Ids run 1, 2, 3 by list size, so after a delete the next insert can reuse an id that a
        // remaining row still holds.
        values.put("_id", rows.size() + 1);
        rows.add(values);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int count = 0;
        for (Iterator<ContentValues> it = rows.iterator(); it.hasNext(); ) {
            if (matches(it.next(), uri, args)) {
                it.remove();
                count++;
            }
        }
        return count;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
