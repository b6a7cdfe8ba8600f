/*
 * Measures and empties the app's internal and external cache directories. getFolderSize walks each
 * tree recursively and adds up the file lengths. deleteContents removes everything beneath a
 * directory but leaves the directory itself. getFormatSize turns the byte total into a short
 * string with a unit.
 */
package wuye.kyd.com.kyd_wuye.core.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存的大小与清除：内部缓存和外部缓存目录
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        // A null argument covers getExternalCacheDir() returning null when external storage is
        // unavailable; such a directory counts as 0 bytes.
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
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        // listFiles() returns null for a plain file, so the recursion stops there. Children are
        // emptied before their own delete(), because a directory can only be deleted once it is
        // empty.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContents(child);
            child.delete();
        }
    }

    /**
     * 格式化大小：B、KB、MB、GB
     */
    private static String getFormatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        // The value is divided by 1024 until it drops below 1024 or the unit reaches GB. For
        // example, 1536000 bytes becomes 1500 KB, then 1.46484375 MB, which prints as "1.46MB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        if (unit == 0) {
            // Below 1024 the exact byte count is shown with no decimals, e.g. 512 gives "512B".
            return size + units[0];
        }
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[unit];
    }
}
