/*
 * Renders one gallery page: the image, its 1-based page number, the page total and a weather name.
 * All of its state comes from the bundle given to setArguments. The pack id selects the image
 * source: -1 uses a bundled drawable, -2 uses one of 22 extra drawables, and any other id loads a
 * JPEG from the save path.
 */
package com.dradenix.wallpaper.model.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.mjweather.data.WeatherShareData;
import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.animation.util.AnimationUtil;
import com.dradenix.wallpaper.data.WeatherData;
import com.dradenix.wallpaper.util.ResUtil;
import com.dradenix.wallpaper.util.UiUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 壁纸预览页中的单页
 */
public class HandleWallpaperFragment extends Fragment {

    private View mView;
    private ImageView iv_image;
    private TextView tv_pager_num, tv_total_pager_num, tv_weather_name;

    private long mWallpaperId = -1;
    private int mPagerNum;
    private String mSavePath;
    /**
     * Holds 22 names indexed by page number 0 to 21, used only for the -2 set, whose pager shows
     * 22 pages.
     */
    private String[] mWeatherNameArr = new String[]{
            "白天晴", "夜晚晴", "白天多云", "夜晚多云", "阴天", "白天小雨", "夜晚小雨",
            "白天中雨", "夜晚中雨", "白天大雨", "夜晚大雨", "白天阵雨", "夜晚阵雨", "雷阵雨",
            "白天冰雹", "夜晚冰雹", "白天雪", "夜晚雪", "白天雾", "夜晚雾", "霾", "沙尘暴"
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the view once and keeps it, so a fragment whose view the pager recreates shows
        // the same content without reloading.
        if (mView == null) {

            mView = inflater.inflate(R.layout.gallery_pager_item, container, false);

            initView();
            initData();
        }

        // 缓存的rootView已经有了parent的解决方法
        ViewGroup parent = (ViewGroup) mView.getParent();
        // A kept view may still be attached to the container from an earlier onCreateView, and a
        // view that has a parent cannot be added again.
        if (parent != null) {
            parent.removeView(mView);
        }

        return mView;
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        // Copies the bundle into fields at once, so the bundle must not be null; a missing
        // save_path leaves mSavePath null.
        mSavePath = bundle.getString("save_path");
        mPagerNum = bundle.getInt("pager_num");
        mWallpaperId = bundle.getLong("wallpaper_id");
    }

    /**
     * 初始化布局
     */
    private void initView() {
        iv_image = (ImageView) mView.findViewById(R.id.iv_image);
        tv_pager_num = (TextView) mView.findViewById(R.id.tv_pager_num);
        tv_total_pager_num = (TextView) mView.findViewById(R.id.tv_total_pager_num);
        tv_weather_name = (TextView) mView.findViewById(R.id.tv_weather_name);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Sets the default total, which is replaced with 22 only for the -2 set.
        tv_total_pager_num.setText("9");

        WeatherShareData cityInfo = WeatherData.getAllCityInfo(GlobalApplication.getCurrCityIndex());
        // The drawable name depends on the page number and on whether it is day for the current
        // city; the same name is reused as the JPEG file name below.
        String imageName = AnimationUtil.getNineXmlNameByWeatherId(mPagerNum, true,
                                                                   UiUtil.isDay(cityInfo));
        // 图片的drawable
        int imgResId = ResUtil.getResIdentifier(imageName, "drawable");

        if (mWallpaperId == -1) {
            iv_image.setImageResource(imgResId);
        } else if (mWallpaperId == -2) {
            tv_total_pager_num.setText("22");
            imgResId = ResUtil.getResIdentifier(AnimationUtil.getMoreXmlNameByWeatherId(mPagerNum),
                                                "drawable");
            iv_image.setImageResource(imgResId);
        } else if (!TextUtils.isEmpty(mSavePath)) {
            // Joins the path directly with the image name, so mSavePath must end with a separator.
            // With an empty path and a stored-pack id, no image is set.
            ImageLoader.getInstance().displayImage("file://" + mSavePath + imageName + ".jpg", iv_image);
        }

        // Shows the page number 1-based, so page 0 shows as 1.
        tv_pager_num.setText((mPagerNum + 1) + "");
        if (mWallpaperId == -2) {
            tv_weather_name.setText(mWeatherNameArr[mPagerNum]);
        } else {
            tv_weather_name.setText(
                    MainComUtils.getWeatherNameByWeatherId(
                            MainComUtils.getWeatherIdByOrder(mPagerNum)));
        }
    }
}
