/*
 * uri2File treats a file Uri as a path and returns it if it exists. Any other Uri has its display
 * name queried and its stream copied into the "picked" cache folder. A failed query, a null stream
 * or any copy error returns null, and copies with the same name overwrite each other.
 */
package com.velvevel.im.until;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.velvevel.im.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked file's Uri into a File: a file Uri directly, a content Uri as a copy under its
 * display name in the cache folder. Null when it can't be read.
 */
public class FileUriUtils {

    public static File uri2File(Uri uri) {
        if (uri == null) {
            return null;
        }
        // Only the file scheme is read as a path; content and other schemes go through the
        // resolver.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            return file.exists() ? file : null;
        }
        ContentResolver resolver = App.getInstance().getContentResolver();
        String name = null;
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            return null;
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        File dir = new File(App.getInstance().getCacheDir(), "picked");
        dir.mkdirs();
        // getName drops any directory part of the name, so "a/b.pdf" is written as picked/b.pdf.
        File file = new File(dir, new File(name).getName());
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns no more bytes.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (Exception e) {
            return null;
        }
    }
}
