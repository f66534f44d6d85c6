/*
 * Reads and deletes entries of a file store under the app cache folder, where each entry is a file
 * named by the key's hashCode in decimal. get returns a shared instance and recreates it when the
 * cache folder path changes.
 */
package com.velvevel.im.until;

import com.velvevel.im.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The key-value file cache of older versions (one file per key in the cache folder "CacheStore").
 */
public class CacheStore {
    private static CacheStore instance;
    private final File dir;

    private CacheStore(File dir) {
        this.dir = dir;
    }

    public static synchronized CacheStore get() {
        File dir = new File(App.getInstance().getCacheDir(), "CacheStore");
        // Compares the folder as well as null, so a changed cache directory yields a new instance.
        if (instance == null || !instance.dir.equals(dir)) {
            instance = new CacheStore(dir);
        }
        return instance;
    }

    public String getAsString(String key) {
        // A null key throws here; key "a" maps to the file "97".
        File file = new File(dir, String.valueOf(key.hashCode()));
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized to the file length when the file is opened; the loop stops early
            // if the file turns out shorter, and only the bytes actually read are decoded.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            // Read failures return null, the same as an absent key.
            return null;
        }
    }

    public void remove(String... keys) {
        for (String key : keys) {
            // The result of delete is not checked, so keys without a file are passed over
            // silently.
            new File(dir, String.valueOf(key.hashCode())).delete();
        }
    }
}
