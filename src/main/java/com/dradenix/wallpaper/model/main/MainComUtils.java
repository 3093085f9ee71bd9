/*
 * Static helpers for a weather wallpaper app. They decide whether a wallpaper package on external
 * storage needs downloading and collect its nine background images in a fixed order. They map
 * between order positions (0–8), weather ids and Chinese labels, where getWeatherIdByOrder and
 * convertWeatherIdForNine both produce the same nine ids that getWeatherNameByWeatherId names.
 * They size grid items from screen metrics. They apply a wallpaper either by updating ids stored
 * through GlobalApplication and broadcasting, or by launching the system live-wallpaper screen.
 */
package com.dradenix.wallpaper.model.main;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.common.MojiWallpaperService;
import com.dradenix.wallpaper.eventbus.RefreshMainActivityEvent;
import com.dradenix.wallpaper.util.FileUtil;
import com.dradenix.wallpaper.util.SDCardUtil;
import com.dradenix.wallpaper.util.UiUtil;
import com.dradenix.wallpaper.util.Util;
import com.dradenix.wallpaper.util.log.MojiLog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公用工具类
 */
public class MainComUtils {

    /**
     * Used as the log tag, and also as a prefix, so the MD5 log line is tagged
     * "MainComUtilszipmd5".
     */
    private static final String TAG = "MainComUtils";


    /**
     * 根据ZipMD5判断是否需要从新下载
     */
    public static boolean isNeedDownloadByCompareMD5(long wallPaperId,
            String zipmd5) {
        MojiLog.d(TAG + "zipmd5", zipmd5);
        // Built the same way as getSavePath but without the trailing slash.
        String packageDirPath = SDCardUtil.getSDCardPath()
                + "MojiPaper/PaperPackage/";
        // If the package folder is missing, the method returns true, so a download is needed.
        if (FileUtil.isHaveFile(packageDirPath + "WeatherBg" + wallPaperId)) {//如果已经存在主题
            String finalDirPath = packageDirPath + "WeatherBg" + wallPaperId + "/";//最后文件所在文件夹
            File dirPathFile = new File(finalDirPath);
            File[] dirPathChildren = dirPathFile.listFiles();
            // Only a folder with exactly 20 entries gets the MD5 check; fewer (or an unreadable
            // listing) needs a download, and more than 20 is treated as up to date.
            if (dirPathChildren != null
                    && dirPathChildren.length == 20) {
                // 只比较找到的第一个txt文件中记录的MD5
                for (int i = 0; i < dirPathChildren.length; i++) {
                    String fileName = dirPathChildren[i].getName();
                    if (!FileUtil.checkIsTxtFile(fileName)) {
                        // Non-txt entries are skipped; if none of the 20 is a txt file the loop
                        // ends and the method returns true.
                        continue;
                    }
                    String txtFilePath = finalDirPath + fileName;
                    String txtStr = FileUtil.readTxtFile(txtFilePath);
                    // Returns false only when the txt content is non-empty and equals zipmd5
                    // exactly; any other content means a download.
                    if (!TextUtils.isEmpty(txtStr) && zipmd5.equals(txtStr)) {
                        return false;
                    } else {
                        return true;
                    }
                }
                return true;
            }
            if (dirPathChildren == null || dirPathChildren.length < 20) {
                return true;
            }
            return false;
        } else {
            return true;
        }

    }

    /**
     * Concatenates directly onto whatever getSDCardPath returns; for id 12 this gives that path
     * followed by "MojiPaper/PaperPackage/WeatherBg12/".
     */
    public static String getSavePath(long wallPaperId){
        return SDCardUtil.getSDCardPath()
                + "MojiPaper/PaperPackage/"
                + "WeatherBg"
                + wallPaperId
                + "/";
    }

    /**
     * 根据选择项ID，获取显示在弹出菜单上的内容
     */
    public static String getItemContentByCheckId(int checkedId) {
        // Ids 1–8 map to labels; any other id returns an empty string, never null.
        String itemContent = "";
        switch (checkedId) {
            case 1:
                itemContent = "城市名";
                break;
            case 2:
                itemContent = "实况天气";
                break;
            case 3:
                itemContent = "实况温度";
                break;
            case 4:
                itemContent = "当天温度范围";
                break;
            case 5:
                itemContent = "风向风力";
                break;
            case 6:
                itemContent = "当天实况湿度";
                break;
            case 7:
                itemContent = "紫外线";
                break;
            case 8:
                itemContent = "更新时间";
                break;
            default:
                break;
        }
        return itemContent;
    }

    /**
     * 根据路径获取每个图片的完整路径列表（顺序为晴、晴夜间、多云、多云夜间、阴、雨、雪、雾、霾）
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static List<String> getImagePathList(String dir) {
        Map pathArrMap = new HashMap();
        List<String> pathArrList = new ArrayList<String>();
        // A missing directory returns null rather than an empty list, so callers must check for
        // null.
        if (!FileUtil.isHaveFile(dir)) {
            return null;
        }
        File dirPathFile = new File(dir);
        File[] dirPathChildren = dirPathFile.listFiles();
        for (File dirPathChild : dirPathChildren) {
            String fileName = dirPathChild.getName();
            if (FileUtil.checkIsImageFile(fileName)) {
                // Keys are the part of the name before the first dot, so "weather_bg_rain.png" and
                // "weather_bg_rain.jpg" share a key and the later entry in listing order wins.
                pathArrMap.put(fileName.split("\\.")[0],
                        dirPathChild.getPath());
            }
        }
        // The list always has nine entries in this order; an image that is absent leaves null in
        // its slot instead of shifting later entries.
        pathArrList.add((String) pathArrMap.get("weather_bg_fine_day"));
        pathArrList.add((String) pathArrMap
                .get("weather_bg_fine_night"));
        pathArrList
                .add((String) pathArrMap.get("weather_bg_cloudy_day"));
        pathArrList.add((String) pathArrMap
                .get("weather_bg_cloudy_night"));
        pathArrList.add((String) pathArrMap.get("weather_bg_overcast"));
        pathArrList.add((String) pathArrMap.get("weather_bg_rain"));
        pathArrList.add((String) pathArrMap.get("weather_bg_snow"));
        pathArrList.add((String) pathArrMap.get("weather_bg_fog"));
        pathArrList.add((String) pathArrMap.get("weather_bg_haze"));
        return pathArrList;
    }

    /***
     * 判断当前使用的动态壁纸是否为本应用的壁纸
     */
    public static boolean isUsedWallpaper(Context context) {
        // WallpaperManager returns null info when no live wallpaper is running, so a static
        // wallpaper yields false.
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        return info != null && info.getPackageName().equals(context.getPackageName());
    }

    public static String getWeatherNameByWeatherId(long weatherId) {
        String weatherName = "";
        // The long is cast to int before the switch; unmatched ids return an empty string.
        switch ((int) weatherId) {
            case 0:
                weatherName = "白天晴";
                break;
            case 30:
                weatherName = "夜晚晴";
                break;
            case 1:
                weatherName = "白天多云";
                break;
            case 31:
                weatherName = "夜晚多云";
                break;
            case 2:
                weatherName = "阴天";
                break;
            case 7:
                weatherName = "雨";
                break;
            case 14:
                weatherName = "雪";
                break;
            case 18:
                weatherName = "雾";
                break;
            case 45:
                weatherName = "霾";
                break;
            default:
                break;
        }
        return weatherName;
    }

    /**
     * Order positions 0–8 follow the same sequence as getImagePathList; for example, position 5
     * (rain) gives id 7. An unknown position falls back to 0, the same as position 0.
     */
    public static long getWeatherIdByOrder(int weatherOrderId) {
        long weatherId = 0;
        switch (weatherOrderId) {
            case 0:
                weatherId = 0;
                break;
            case 1:
                weatherId = 30;
                break;
            case 2:
                weatherId = 1;
                break;
            case 3:
                weatherId = 31;
                break;
            case 4:
                weatherId = 2;
                break;
            case 5:
                weatherId = 7;
                break;
            case 6:
                weatherId = 14;
                break;
            case 7:
                weatherId = 18;
                break;
            case 8:
                weatherId = 45;
                break;

            default:
                break;
        }
        return weatherId;
    }

    public static Integer[] Big2SmallSort(List<Integer> list) {
        // This sorts a new array into descending order with a bubble sort, leaving list
        // unchanged. A null element fails on unboxing, and an empty list gives an empty array.
        Integer[] sorted = list.toArray(new Integer[0]);
        for (int i = 0; i < sorted.length; i++) {
            // After pass i, the last i slots already hold the smallest values, so each pass stops
            // one slot earlier; for example, [3, 1, 2] becomes [3, 2, 1].
            for (int c = 0; c < sorted.length - 1 - i; c++) {
                if (sorted[c] < sorted[c + 1]) {
                    Integer temp = sorted[c];
                    sorted[c] = sorted[c + 1];
                    sorted[c + 1] = temp;
                }
            }
        }
        return sorted;
    }

    public static int getMainGridItemHeight() {
        // Usable height excludes the status bar, and a 48dp bottom margin is converted to pixels
        // with rounding. With a 1920 px screen, 72 px status bar and density 3, the margin is 144
        // and each of the two rows is (1920 - 72 - 144) / 2 = 852.
        int height = UiUtil.getScreenHeight() - Util.getStatusHeight();
        int marginBottom = (int) (48 * GlobalApplication.Ct().getResources().getDisplayMetrics().density + .5f);
        return (height - marginBottom) / 2;
    }

    public static int getPaperGridItemHeight() {
        int height = UiUtil.getScreenHeight() - Util.getStatusHeight();
        // Same as above but with a 52dp margin and three rows; with the same numbers, the margin
        // is 156 and each row is (1848 - 156) / 3 = 564.
        int marginBottom = (int) (52 * GlobalApplication.Ct().getResources().getDisplayMetrics().density + .5f);
        return (height - marginBottom) / 3;
    }

    /**
     * 将天气ID转换为9种天气之一
     */
    public static int convertWeatherIdForNine(int weatherId) {
        // Every branch produces one of the nine ids 0, 1, 2, 30, 31, 7, 14, 18 and 45; for
        // example, 33 becomes 7, and an unlisted id such as 40 becomes 0.
        int TrueWeatherId = 0;
        switch (weatherId) {
            case 0:
            case 44:
                // 晴
                TrueWeatherId = 0;
                break;
            case 1:
            case 30:
            case 31:
            case 2:
                // 多云白天 多云夜晚 晴夜晚 阴天
                TrueWeatherId = weatherId;
                break;
            case 3:
            case 4:
            case 5:
            case 9:
            case 10:
            case 19:
            case 33:
            case 8:
            case 7:
                // 雨
                TrueWeatherId = 7;
                break;
            case 6:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 34:
                // 雪
                TrueWeatherId = 14;
                break;
            case 18:
            case 32:
                TrueWeatherId = 18;
                break;
            case 20:
            case 29:
            case 45:
            case 46:
            case 35:
            case 36:
                // 霾
                TrueWeatherId = 45;
                break;
            default:
                // 其它天气默认为晴
                TrueWeatherId = 0;
                break;
        }
        return TrueWeatherId;
    }

    public static void doUseWallpaper(Activity activity, long templeteId, int weatherPosition) {
        // The position is saved before branching, so it is stored whichever path is taken.
        GlobalApplication.saveWeatherPosition(weatherPosition);
        // When the app's live wallpaper is already active, the id is stored as in use, the service
        // is told to reset via broadcast, and the main screen refreshes with a toast. Otherwise
        // the id goes through the system wallpaper screen as a temporary id.
        if (isUsedWallpaper(activity)) {
            GlobalApplication
                    .saveUseWallpaperId(templeteId);
            // 清除临时壁纸ID
            GlobalApplication.saveUseTempWallpaperId(-1L);
            broadcastForPositionChange(activity);
            EventBus.getDefault().post(
                    new RefreshMainActivityEvent(RefreshMainActivityEvent.UPDATE_TYPE.NotifyAdapterWithToast));

        } else {
            intentToWallpaper(activity, templeteId);
        }
    }

    /**
     * 跳转到动态壁纸
     */
    public static void intentToWallpaper(Activity activity, long paperId) {
        try {
            // The temporary id is saved before launching, so it stays stored even if starting the
            // activity throws.
            GlobalApplication.saveUseTempWallpaperId(paperId);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                MojiLog.v(TAG, "点击启动");
                Intent wallpaper = new Intent();
                // On API 16 and above, the preview for MojiWallpaperService opens directly through
                // the component extra.
                ComponentName componentName = new ComponentName(activity,
                        MojiWallpaperService.class);
                wallpaper.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                wallpaper.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", componentName);
                // Request code 457 is what the activity's onActivityResult receives on both
                // branches.
                activity.startActivityForResult(wallpaper, 457);
            } else {
                // 低于API 16时打开动态壁纸选择器并提示
                Intent intent = new Intent();
                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                activity.startActivityForResult(intent, 457);
                Toast.makeText(activity, R.string.wallpaper_notify_check,
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            MojiLog.e(TAG, "SDK 16 error", e);
        }

    }

    /**
     * 广播选择的位置, 切换动态壁纸
     */
    public static void broadcastForPositionChange(Context context) {
        final Intent intent = new Intent();
        // This is an implicit broadcast, so receivers must register this exact action string.
        intent.setAction("android.service.wallpaper.ResetPosition");
        context.sendBroadcast(intent);
    }

    /**
     * 广播通知刷新天气数据
     */
    public static void broadcastForWeatherDataChange(Context context) {
        final Intent intent = new Intent();
        // Receivers must match this action string exactly as spelled.
        intent.setAction("android.moji.wallpaper.ACITON_REFRESH_WEATHER_DATA");
        context.sendBroadcast(intent);
    }
}
