/*
 * Measures and empties the app's internal and external cache directories; either one may be null
 * or absent, and the helpers then treat it as empty.
 */
package com.example.jihuojie.jihuojiepro.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用缓存（内部缓存目录和外部缓存目录）的大小统计与清除
 */
public class CacheUtil {

    /**
     * 两个缓存目录的总大小，如 "0K"、"12.5K"、"3.27M"
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = folderSize(context.getCacheDir());
        size += folderSize(context.getExternalCacheDir());
        return formatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    /**
     * Sums file lengths recursively; a null listFiles result, as for an unreadable folder, counts
     * as zero.
     */
    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    // 删除目录里的内容，目录本身保留
    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            // A folder's contents go first because File.delete fails on a folder that is not
            // empty; failed deletes are ignored.
            child.delete();
        }
    }

    private static String formatSize(long size) {
        // Under 1024 bytes shows "0K"; each larger unit is 1024 of the one below, e.g. 1536 bytes
        // is "1.5K", and 2097152 bytes is kb 2048, mb 2, shown as "2M".
        double kb = size / 1024.0;
        if (kb < 1) {
            return "0K";
        }
        if (kb < 1024) {
            return round(kb) + "K";
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return round(mb) + "M";
        }
        return round(mb / 1024) + "G";
    }

    private static String round(double value) {
        // Rounds half up to two decimals and then drops trailing zeros, e.g. 2.00 becomes 2;
        // toPlainString avoids the exponent form 1E+1 that stripTrailingZeros gives for 10.00.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }
}
