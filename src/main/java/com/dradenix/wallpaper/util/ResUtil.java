/*
 * Static shortcuts that read strings, colours, drawables, bitmaps, display density and resource
 * ids through the resources reached by GlobalApplication.Ct(), so callers need no context of their
 * own.
 */
package com.dradenix.wallpaper.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.dradenix.wallpaper.GlobalApplication;

/**
 * 通过应用上下文读取资源
 */
public class ResUtil {

    public static String getStringById(int resId) {
        return GlobalApplication.Ct().getResources().getString(resId);
    }

    public static int getColorById(int resId) {
        return GlobalApplication.Ct().getResources().getColor(resId);
    }

    public static Drawable getDrawableByID(int resId) {
        return GlobalApplication.Ct().getResources().getDrawable(resId);
    }

    public static Bitmap getBitmapById(int resId) {
        return BitmapFactory.decodeResource(GlobalApplication.Ct().getResources(), resId);
    }

    /**
     * dp 转为像素（四舍五入）
     */
    public static int dpToPx(int dp) {
        // Adding 0.5 before the int cast rounds instead of truncating: at density 1.5, 3 dp is 4.5
        // + 0.5 = 5 px, where the cast alone would give 4.
        return (int) (dp * GlobalApplication.Ct().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * @param name 资源名
     * @param type 资源类型，如 "drawable"、"xml"、"string"
     * @return 资源id，不存在时返回0
     */
    public static int getResIdentifier(String name, String type) {
        // Looks up a bare name under the package name from GlobalApplication.Ct(), so "loading"
        // with type "string" resolves to that package's string id.
        return GlobalApplication.Ct().getResources().getIdentifier(name, type,
                GlobalApplication.Ct().getPackageName());
    }
}
