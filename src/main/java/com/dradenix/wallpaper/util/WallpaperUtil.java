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
            if (Build.VERSION.SDK_INT >= 16) {
                Intent localIntent = new Intent();
                ComponentName localComponentName = new ComponentName(activity, MojiWallpaperService.class);
                localIntent.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                localIntent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", localComponentName);
                activity.startActivity(localIntent);
                activity.finish();
            } else {
                Intent intent = new Intent();
                intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
                activity.startActivity(intent);
                Toast.makeText(activity, R.string.wallpaper_notify_check, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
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
        WallpaperManager localWallpaperManager = WallpaperManager.getInstance(context);
        WallpaperInfo localWallpaperInfo = localWallpaperManager.getWallpaperInfo();
        if (localWallpaperInfo != null && localWallpaperInfo.getPackageName().equals(context.getPackageName())) {
            return true;
        }
        return false;
    }
}
