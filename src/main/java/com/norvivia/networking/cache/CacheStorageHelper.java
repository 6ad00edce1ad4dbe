/*
 * Keeps two SharedPreferences entries per cache key in one private preferences file: the local
 * save time as a long and the server's last-modified text. The save-time entry alone decides
 * whether anything is stored. Saving or removing always touches both entries together.
 */
package com.norvivia.networking.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When each cached image was saved here and the server's date for it (sent back as
 * If-Modified-Since), by cache key.
 */
public class CacheStorageHelper {

    private static final String PREFS = "image_cache_store";
    /**
     * Suffixes appended to the cache key: the key logo gives logo.saveTime and logo.lastModify.
     */
    private static final String SAVE_TIME = ".saveTime";
    private static final String LAST_MODIFY = ".lastModify";

    public static class ImageStore {
        private final long saveTime;
        private final String lastModifyTime;

        ImageStore(long saveTime, String lastModifyTime) {
            this.saveTime = saveTime;
            this.lastModifyTime = lastModifyTime;
        }

        public long getSaveTime() {
            return saveTime;
        }

        public String getLastModifyTime() {
            return lastModifyTime;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Null when nothing is stored for the key. */
    public static ImageStore getCacheSaveTime(Context context, String key) {
        SharedPreferences prefs = prefs(context);
        // Existence is judged by the save time only, so a stored entry may still have a null
        // last-modified text.
        if (!prefs.contains(key + SAVE_TIME)) {
            return null;
        }
        // The default of 0 is never used, because contains was checked first.
        return new ImageStore(prefs.getLong(key + SAVE_TIME, 0), prefs.getString(key + LAST_MODIFY, null));
    }

    public static void saveCacheSaveTime(Context context, String key, String lastModifyTime, long saveTime) {
        // apply updates the in-memory preferences at once and writes the file in the background,
        // so a read right after sees the new values.
        prefs(context).edit().putLong(key + SAVE_TIME, saveTime).putString(key + LAST_MODIFY, lastModifyTime).apply();
    }

    public static void removeCacheSaveTime(Context context, String key) {
        prefs(context).edit().remove(key + SAVE_TIME).remove(key + LAST_MODIFY).apply();
    }
}
