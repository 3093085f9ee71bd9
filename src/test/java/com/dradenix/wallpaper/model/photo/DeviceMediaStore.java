/*
 * Serves as the MediaStore content provider in Robolectric tests. install() refills the static
 * PHOTOS list and registers the provider under MediaStore.AUTHORITY. query() then builds a
 * MatrixCursor from that list, with the caller's projection as its columns. URIs whose path
 * contains "thumbnails" get no rows. Inserts, deletes and updates change nothing.
 */
package com.dradenix.wallpaper.model.photo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store for the host (Robolectric has none): the photos on the sd card that a
 * run gives it, answered as image rows (newest first); it has no thumbnails.
 */
public class DeviceMediaStore extends ContentProvider {

    /**
     * Static, so it is shared by every instance and stays filled across tests in one JVM until the
     * next install clears it.
     */
    public static final List<File> PHOTOS = new ArrayList<>();

    /** Installs the media store with these photos. */
    public static void install(File... photos) {
        PHOTOS.clear();
        for (File photo : photos) {
            PHOTOS.add(photo);
        }
        // query reads PHOTOS each time it runs, so the rows follow the list as it is then.
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        if (uri.getPath().contains("thumbnails")) {
            return cursor;
        }
        // Walks from the last photo to the first with ids by list position plus one; e.g.
        // install(a, b) gives b with id 2, then a with id 1.
        for (int i = PHOTOS.size() - 1; i >= 0; i--) {
            File photo = PHOTOS.get(i);
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                switch (projection[c]) {
                    case MediaStore.Images.Media._ID:
                        row[c] = i + 1;
                        break;
                    case MediaStore.Images.Media.TITLE:
                        row[c] = photo.getName();
                        break;
                    case MediaStore.Images.Media.MIME_TYPE:
                        row[c] = "image/jpeg";
                        break;
                    case MediaStore.Images.Media.DATE_TAKEN:
                        // DATE_TAKEN is in milliseconds while DATE_ADDED and DATE_MODIFIED are in
                        // seconds, as MediaStore defines them, hence the division by 1000.
                        row[c] = photo.lastModified();
                        break;
                    case MediaStore.Images.Media.DATE_ADDED:
                    case MediaStore.Images.Media.DATE_MODIFIED:
                        row[c] = photo.lastModified() / 1000;
                        break;
                    case MediaStore.Images.Media.DATA:
                        // The file's path exactly as it was passed to install.
                        row[c] = photo.getPath();
                        break;
                    default:
                        // Any other requested column reads as 0.
                        row[c] = 0;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports JPEG, matching the MIME_TYPE column.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
