/*
 * Base for fragments, giving them a loading dialog that outside touches don't close, toasts that
 * are skipped once the fragment has no activity, timeout-specific error toasts and an account
 * format check. The dialog is built in onCreate, so showLoadDialog must not run before onCreate;
 * dismissLoadDialog does nothing once the fragment has no activity.
 */
package com.dradenix.wallpaper.model.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.util.ToastUtil;

import java.net.SocketTimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.conn.ConnectTimeoutException;

public abstract class BaseFragment extends Fragment {

    private Dialog mLoadingDialog;
    private Pattern mAccountPattern = Pattern
            .compile("(^1[0-9]{10}$)|(^\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$)");


    /**
     * Only socket read and connect timeouts produce a message; any other throwable, or null, shows
     * nothing.
     */
    public void toast(Throwable e) {
        if (e instanceof SocketTimeoutException) {
            toast("网络响应超时");
        } else if (e instanceof ConnectTimeoutException) {
            toast("网络连接超时");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoadingDialog = new Dialog(getActivity(), R.style.loading_dialog);
        mLoadingDialog.setContentView(getLoadingView());// 设置布局
        mLoadingDialog.setCanceledOnTouchOutside(false);// 点击屏幕不消失
    }

    /**
     * The spinner animation starts on the image inside the layout before the dialog is ever shown;
     * the linear interpolator keeps the rotation at an even speed.
     */
    private RelativeLayout getLoadingView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        Animation loadAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_gaode_location_rotate);
        LinearInterpolator lir = new LinearInterpolator();
        loadAnim.setInterpolator(lir);
        View v = inflater.inflate(R.layout.dialog_loading, null);// 得到加载view
        RelativeLayout rl_dialog_loading = (RelativeLayout) v.findViewById(R.id.rl_dialog_loading);// 加载布局
        ImageView loading_image = (ImageView) v.findViewById(R.id.loading_image);
        loading_image.startAnimation(loadAnim);
        return rl_dialog_loading;
    }

    protected void showLoadDialog() {
        mLoadingDialog.show();
    }

    protected void dismissLoadDialog() {
        if (getActivity() != null && mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * account must be non-null, since Pattern.matcher throws on null.
     */
    protected boolean checkAccountValid(String account) {
        Matcher m = mAccountPattern.matcher(account);
        return m.matches();
    }

    public void toast(String msg) {
        if (getActivity() != null) {
            ToastUtil.showToast(getActivity(), msg);
        }
    }

    public void toast(int resId) {
        if (getActivity() != null) {
            ToastUtil.showToast(getActivity(), resId);
        }
    }
}
