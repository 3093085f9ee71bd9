/*
 * Builds fixed storage paths when the class is first loaded: some sit on external storage, others
 * in the app's private files directory. Each path ends in a slash, so a file name can be appended
 * directly.
 */
package com.dradenix.wallpaper.data;

import android.os.Environment;

import com.dradenix.wallpaper.GlobalApplication;

public final class Constants
{
    public static final String sSdcardDir                  = Environment.getExternalStorageDirectory()
                                                                   .toString();
    public static final String sMojiPaperDir               = sSdcardDir + "/MojiPaper/";

    public static final String PATH_SD_DOWNLOAD_FILE       = Environment.getExternalStorageDirectory()
                                                                   + "/moji/mojiDownload/";
    /**
     * This and the next path call getFilesDir on the context from GlobalApplication during class
     * initialisation, so that context must already exist the first time Constants is touched.
     * Unlike the others, these two fields are not final.
     */
    public static String WEATHER_AD_BG                     = GlobalApplication.getWallpaperContext()
                                                                   .getFilesDir() + "/WeatherBg/";
    public static String WEATHER_FILTER_FILE_PATH          = GlobalApplication.getWallpaperContext()
                                                                   .getFilesDir() + "/Filter/";

    public static final String IMG_CACHE_UGC               = sSdcardDir
                                                                   + "/wallpaper/ugcImgCache/";

    public static final String WEATHER_SHARE_DATA_DIR      = sSdcardDir + "/moji/weathershare/";
    

}
