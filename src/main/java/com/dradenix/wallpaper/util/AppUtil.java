/*
 * Looks up installed-package data through PackageManager and turns it into version strings,
 * version codes and install checks for the weather app package. getAppPackageInfo is the one
 * lookup the other methods build on. A null result, meaning the package was not found, becomes a
 * fixed fallback: "V3.0.0" for the name, 0 for the code, and false for both install checks.
 */
package com.dradenix.wallpaper.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.dradenix.wallpaper.GlobalApplication;

public class AppUtil {

    /**
     * 获取app的packageInfo
     *
     * @param pkgName app的包名
     * @return 未安装时返回null
     */
    public static PackageInfo getAppPackageInfo(Context context, String pkgName) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Flags 0 asks for no optional fields; a missing package throws NameNotFoundException,
            // which is swallowed so null is returned.
            packageInfo = packageManager.getPackageInfo(pkgName, 0);
        } catch (NameNotFoundException e) {
            // ig
        }
        return packageInfo;
    }


    /**
     * 获取app的版本号，未安装时返回V3.0.0
     *
     * @param pkgName app的包名
     */
    public static String getAppVersionName(Context context, String pkgName) {
        PackageInfo packageInfo = getAppPackageInfo(context, pkgName);
        // Prefixes the raw version name with "V", so a versionName of "5.1" yields "V5.1".
        return packageInfo != null ? "V" + packageInfo.versionName : "V3.0.0";
    }

    /**
     * 获取app的版本code，未安装时返回0
     *
     * @param pkgName app的包名
     */
    public static int getAppVersionCode(Context context, String pkgName) {
        PackageInfo packageInfo = getAppPackageInfo(context, pkgName);
        return packageInfo != null ? packageInfo.versionCode : 0;
    }

    /**
     * 获取app的版本号，在版本号后面加上 _渠道号
     *
     * @param pkgName app的包名
     */
    public static String getAppVersionNameWithChannel(Context context, String pkgName) {
        String versionName = getAppVersionName(context, pkgName);
        // Appends the partner ID after an underscore, so "V5.1" becomes "V5.1_" followed by that
        // ID.
        versionName += "_" + GlobalApplication.getPartnerID();
        return versionName;
    }

    /**
     * 是否安装了可用的天气主版本
     */
    public static boolean isInstalledAvailableVersion(Context context) {
        int versionCode = AppUtil.getAppVersionCode(context, "com.dradenix.mjweather");
        // A code of 0 is treated as not installed, so the threshold check is skipped.
        if (versionCode != 0) {
            // Codes below 22404 are rejected; 22404 itself passes.
            if (versionCode < 22404) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否安装了支持Provider的天气主版本
     */
    public static boolean isInstalledSupportProviderVersion(Context context) {
        int versionCode = AppUtil.getAppVersionCode(context, "com.dradenix.mjweather");
        if (versionCode != 0) {
            // Codes below 6000002 are rejected; 6000002 itself passes.
            if (versionCode < 6000002) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }
}
