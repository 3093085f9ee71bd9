/*
 * Base activity that sets a transparent status bar on create, reports resumes to Umeng analytics,
 * and gives subclasses toasts and a loading dialog. The dialog is created on first show and
 * dropped on dismiss, so a show after a dismiss builds a new one; onDestroy closes it. Builds
 * flagged by Util.isMIUIV6 use window flags reached by reflection, others the standard translucent
 * flag.
 */
package com.dradenix.wallpaper.model.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.util.ToastUtil;
import com.dradenix.wallpaper.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

public abstract class BaseFragmentActivity extends FragmentActivity {

    private Dialog mLoadDialog;

    /**
     * Only socket read and connect timeouts show a message; any other throwable is ignored.
     */
    public void toast(Throwable e) {
        if (e instanceof SocketTimeoutException) {
            toast("网络响应超时");
        } else if (e instanceof ConnectTimeoutException) {
            toast("网络连接超时");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // MIUI V6 设置透明状态栏
        if (Util.isMIUIV6()) {
            statusBarMIUIV6(this, true);
        } else if (Util.isSDKHigh4_4()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Looks up a vendor LayoutParams class and its two extra-flag constants by reflection, then
     * calls the window's setExtraFlags with the same value as both arguments. With isWhiteWord
     * true only the transparent flag is passed; with false the dark-mode flag is ORed in too. The
     * activity parameter lets it act on any activity's window, not only this one.
     */
    public void statusBarMIUIV6(Activity activity, boolean isWhiteWord) {
        Window window = activity.getWindow();
        Class<? extends Window> aClass = window.getClass();
        try {
            Class<?> layoutParamsClazz = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field transparentField = layoutParamsClazz.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT");

            // The field is static, so the object passed to getInt is ignored.
            int transparentFlag = transparentField.getInt(layoutParamsClazz);

            Field darkModeField = layoutParamsClazz.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");

            int darkModeFlag = darkModeField.getInt(layoutParamsClazz);
            Method setExtraFlagsMethod = aClass.getMethod("setExtraFlags", int.class, int.class);
            if (isWhiteWord) {
                setExtraFlagsMethod.invoke(window, transparentFlag, transparentFlag);
            } else {
                setExtraFlagsMethod.invoke(window, darkModeFlag | transparentFlag, darkModeFlag | transparentFlag);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this, GlobalApplication.getUmengKey(), GlobalApplication.getPartnerID());
    }

    public void toast(String msg) {
        ToastUtil.showToast(this, msg);
    }

    public void toast(int resId) {
        ToastUtil.showToast(this, resId);
    }

    /**
     * The content view is re-inflated on every call, so the spinner animation restarts each time,
     * even when the dialog object is reused.
     */
    public void showLoadDialog() {
        if (!isFinishing()) {
            if (mLoadDialog == null) {
                mLoadDialog = new Dialog(this, R.style.loading_dialog);
            }
            mLoadDialog.setContentView(getLoadingView());// 设置布局
            mLoadDialog.setCanceledOnTouchOutside(false);// 点击屏幕不消失
            mLoadDialog.show();
        }
    }

    public void dismissLoadDialog() {
        if (mLoadDialog != null) {
            mLoadDialog.dismiss();
            // Clearing the reference lets the next showLoadDialog build a new dialog and makes
            // repeated dismiss calls no-ops.
            mLoadDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the loading dialog with the window, so a request answered later finds none.
        dismissLoadDialog();
        super.onDestroy();
    }

    /**
     * Builds the spinner layout and starts its linear rotation before returning the inner layout
     * as the dialog's content.
     */
    private RelativeLayout getLoadingView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        Animation loadAnim = AnimationUtils.loadAnimation(this, R.anim.anim_gaode_location_rotate);
        LinearInterpolator lir = new LinearInterpolator();
        loadAnim.setInterpolator(lir);
        View v = inflater.inflate(R.layout.dialog_loading, null);// 得到加载view
        RelativeLayout rl_dialog_loading = (RelativeLayout) v.findViewById(R.id.rl_dialog_loading);// 加载布局
        ImageView loading_image = (ImageView) v.findViewById(R.id.loading_image);
        loading_image.startAnimation(loadAnim);
        return rl_dialog_loading;
    }

    /**
     * @Description 关闭标题栏返回按钮的回调
     */
    public void onTitleBack(View v) {
        finish();
    }
}
