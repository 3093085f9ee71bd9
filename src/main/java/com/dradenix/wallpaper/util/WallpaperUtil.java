/*
 * Sends the user to the system live wallpaper screens to select this app's wallpaper service, and
 * checks whether a live wallpaper from this app's package is the one currently set.
 */
package com.dradenix.wallpaper.util;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.common.MojiWallpaperService;
import com.dradenix.wallpaper.util.log.MojiLog;

public final class WallpaperUtil {
    private static final String TAG = WallpaperUtil.class.getSimpleName();
    
    /**
     * 
     * 描述：打开墨迹壁纸<br>
     * 
     * @param activity
     */
    public static void intentToWallpaper(Activity activity) {
        try {
            // From Android 4.1 (API 16) the system can open the preview for one named live
            // wallpaper component directly; the calling activity is then finished.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Intent intent = new Intent();
                ComponentName componentName = new ComponentName(activity, MojiWallpaperService.class);
                intent.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", componentName);
                activity.startActivity(intent);
                activity.finish();
            } else {
                // Older versions only offer the general live wallpaper list, so a long toast from
                // R.string.wallpaper_notify_check accompanies it.
                Intent intent = new Intent();
                intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
                activity.startActivity(intent);
                Toast.makeText(activity, R.string.wallpaper_notify_check, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Failures such as no activity handling the action are logged and otherwise ignored.
            MojiLog.e(TAG, "SDK 16 error", e);
        }
    }
    
    /** 
    * 方法名：isUsedWallpaper
    * 描述：检测是否在使用墨迹动态壁纸
    * @return
    * 返回类型:boolean
    */
    public static boolean isUsedWallpaper(Context context) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        // getWallpaperInfo is null while a static image is set; otherwise any live wallpaper whose
        // package matches this app counts.
        WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
        if (wallpaperInfo != null && wallpaperInfo.getPackageName().equals(context.getPackageName())) {
            return true;
        }
        return false;
    }
}
