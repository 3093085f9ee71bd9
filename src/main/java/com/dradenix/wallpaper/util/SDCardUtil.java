/*
 * Reports whether external storage is mounted, its free space in whole megabytes, and its root
 * path with a trailing separator. The no-argument space check uses the 10 MB threshold.
 */
package com.dradenix.wallpaper.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class SDCardUtil {

    private static int FREE_SD_SPACE_NEEDED_TO_CACHE = 10;
    private static int MB = 1024 * 1024;

    /**
     * @return 当前SDCARD是否已挂载可用
     */
    public static boolean isMountSdcard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * @param space 所需空间，单位MB
     * @return 所需空间多于SD卡剩余空间时返回true，否则false
     */
    public static boolean isNotMoreFreeSpace(int space) {
        // The comparison is strict, so needing exactly the free amount returns false.
        return space > freeSpaceOnSDCard();
    }

    /**
     * @return SD卡剩余空间不足10M时返回true，否则false
     */
    public static boolean isNotMoreFreeSpace() {
        return isNotMoreFreeSpace(FREE_SD_SPACE_NEEDED_TO_CACHE);
    }

    /**
     * @return 获取SD卡剩余空间，单位MB
     */
    private static int freeSpaceOnSDCard() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
                .getPath());
        // The byte count is computed in double so large volumes do not overflow int; dividing by
        // MB and truncating turns 2.7 MB free into 2.
        double sdfreeMB = ((double) stat.getAvailableBlocks() * (double) stat
                .getBlockSize()) / MB;
        return (int) sdfreeMB;
    }

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator;
    }
}
