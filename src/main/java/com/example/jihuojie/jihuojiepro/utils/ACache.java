/*
 * Stores string values as one file per key inside an ACache folder under the app's cache
 * directory. get hands out one shared instance per folder path, so every caller in the process
 * uses the same object, and its synchronized methods serialize reads, writes and deletes. Keys
 * become file names through fileOf, which put, getAsString and remove all use.
 */
package com.example.jihuojie.jihuojiepro.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 字符串缓存，每个键一个文件，放在应用缓存目录下的 ACache 文件夹，进程重启后仍在（清除缓存时一并删除）
 */
public class ACache {

    /**
     * Keyed by the folder's absolute path and guarded by synchronizing on the map itself.
     */
    private static final Map<String, ACache> sInstances = new HashMap<String, ACache>();

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        synchronized (sInstances) {
            ACache cache = sInstances.get(dir.getAbsolutePath());
            if (cache == null) {
                cache = new ACache(dir);
                sInstances.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    public synchronized void put(String key, String value) {
        // The folder is created here rather than in the constructor because it can be deleted
        // later; CacheUtil.clearAllCache removes subfolders of the cache directory too.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            // FileOutputStream truncates, so put replaces any earlier value for the key; an
            // IOException is only printed, and the file may be left partly written.
            out = new FileOutputStream(fileOf(key));
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 没有这个键时返回 null
     */
    public synchronized String getAsString(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                bytes.write(buf, 0, len);
            }
            // Read failures are printed and return null, the same result as a missing key.
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public synchronized boolean remove(String key) {
        // Returns false when there was no file for the key.
        return fileOf(key).delete();
    }

    private File fileOf(String key) {
        try {
            // Encoding turns characters such as '/' and spaces into escapes, e.g. key "a/b c"
            // becomes file "a%2Fb+c". UTF-8 support is required of every Java platform, so the
            // catch is not expected to run.
            return new File(cacheDir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
