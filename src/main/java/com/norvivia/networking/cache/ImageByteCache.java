/*
 * Two-level byte store: an LruCache in memory sized in bytes, and one file per key under a folder.
 * getBitmap reads memory first and promotes a disk hit into memory, while addBitmapToCache writes
 * both levels. Removal works per level, so removing a key from memory leaves its file for the next
 * getBitmap.
 */
package com.norvivia.networking.cache;

import android.util.LruCache;

import com.brabeto.utilities.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Image bytes by key, in memory (LRU, bounded in bytes) and in files under one folder.
 */
public class ImageByteCache {

    private final LruCache<String, byte[]> memory;
    private final File folder;

    ImageByteCache(File folder, int maxMemoryBytes) {
        this.folder = folder;
        // sizeOf returns the array length, so maxMemoryBytes caps the total bytes held rather than
        // the number of entries.
        this.memory = new LruCache<String, byte[]>(maxMemoryBytes) {
            @Override
            protected int sizeOf(String key, byte[] value) {
                return value.length;
            }
        };
    }

    private File fileOf(String key) {
        // The file name is the key's hash in hex, an underscore and the key's length, so the key
        // abc gives 17862_3. Characters of the key itself never reach the path.
        return new File(folder, Integer.toHexString(key.hashCode()) + "_" + key.length());
    }

    public byte[] getBitmapFromMemCache(String key) {
        return memory.get(key);
    }

    public byte[] getBitmapFromDiskCache(String key) {
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            LogUtil.e(e);
            return null;
        }
    }

    /** From memory, else from disk (then kept in memory); null when neither holds bytes. */
    public byte[] getBitmap(String key) {
        byte[] bytes = getBitmapFromMemCache(key);
        // An empty array counts as a miss, in memory and on disk alike.
        if (bytes == null || bytes.length == 0) {
            bytes = getBitmapFromDiskCache(key);
            if (bytes == null || bytes.length == 0) {
                return null;
            }
            // Promoted so that a following lookup for this key can skip the file read.
            addImageToMemoryCache(key, bytes);
        }
        return bytes;
    }

    public void addImageToMemoryCache(String key, byte[] bytes) {
        memory.put(key, bytes);
    }

    /** Into memory and onto disk. */
    public void addBitmapToCache(String key, byte[] bytes) {
        addImageToMemoryCache(key, bytes);
        // The folder may not exist yet; mkdirs creates it and its parents, and does nothing if it
        // is already there.
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(fileOf(key))) {
            out.write(bytes);
        } catch (IOException e) {
            // A failed write is only logged, and the bytes stay in memory.
            LogUtil.e(e);
        }
    }

    public void removeBitmapFromMemCache(String key) {
        memory.remove(key);
    }

    public void removeBitmapFromDiskCache(String key) {
        // delete's result is ignored, so a missing file is no error.
        fileOf(key).delete();
    }
}
