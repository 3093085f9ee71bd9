/*
 * Runs a two-page flow that publishes a photo with a label, an address and the current weather.
 * onCreate reads the image path, takes the capture time from EXIF and starts a background thread
 * that writes a resized copy and records its size. It also starts a location chain: EXIF GPS leads
 * to a city lookup, then an AMap reverse geocode, then device location, and any failure skips
 * straight to device location. Weather results arrive through EventBus and are saved to
 * GlobalApplication. Publishing uploads the resized file, then sends the returned path with city,
 * time, size and text, and finishes with result 2.
 */
package com.dradenix.wallpaper.model.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dradenix.mjweather.Gl;
import com.dradenix.mjweather.data.WeatherShareData;
import com.dradenix.mjweather.data.event.WeatherUpdateEvent;
import com.dradenix.mjweather.data.weather.PMInfo;
import com.dradenix.mjweather.data.weather.WeatherData;
import com.dradenix.mjweather.data.weather.WeatherMainInfo;
import com.dradenix.mjweather.util.weather.WeatherUpdater;
import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.common.LocationHelper;
import com.dradenix.wallpaper.data.CityWeatherInfo;
import com.dradenix.wallpaper.data.enumdata.LOCATION_TYPE;
import com.dradenix.wallpaper.data.enumdata.UNIT_SPEED;
import com.dradenix.wallpaper.model.base.BaseFragmentActivity;
import com.dradenix.wallpaper.network.CommUploadRequest;
import com.dradenix.wallpaper.network.GetCityInfoByMojiLocationRequest;
import com.dradenix.wallpaper.network.PublishPicUploadRequest;
import com.dradenix.wallpaper.network.entity.MojiCityInfoResp;
import com.dradenix.wallpaper.network.entity.PublishPicResp;
import com.dradenix.wallpaper.network.kernel.RequestCallback;
import com.dradenix.wallpaper.util.CameraUtil;
import com.dradenix.wallpaper.util.FileUtil;
import com.dradenix.wallpaper.util.MojiDateUtil;
import com.dradenix.wallpaper.util.SDCardUtil;
import com.dradenix.wallpaper.util.Util;
import com.dradenix.wallpaper.util.image.BitmapUtils;
import com.dradenix.wallpaper.util.log.MojiLog;
import com.dradenix.wallpaper.view.ControlScrollViewPager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhotoShareActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener,
        PhotoShareEditFragment.AdjustPhotoGalleryGaodeServiceAdrCallback,
        PhotoShareEditFragment.IsFinishFirstLocationCallback, PhotoShareEditFragment.LocationRefreshCallback,
        PhotoShareEditFragment.ModifyLocationModelCallback, PhotoShareLabelFragment.TitlebarRefreshCallback {

    /**
     * City id from the lookup of the photo's EXIF coordinates. It stays 0 when the photo has no
     * GPS data or the lookup fails, and uploadPublishPicHttp reads 0 as no city.
     */
    private long mCityId;

    /**
     * Pager holding the label page and the edit page. titlebarRefresh turns its swiping off while
     * the label is empty.
     */
    private ControlScrollViewPager viewpaper_photoshare;

    /**
     * Index 0 is the label fragment and index 1 the edit fragment. Callers cast by index, so the
     * add order in initFragment must stay fixed.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    private PhotoSharePagerAdapter mPaperAdapter;

    /**
     * Its text, "下一步" or "发布", also serves as the step state that onClick reads.
     */
    private Button btn_next;

    private ImageView iv_back;

    private ImageView iv_cancle;

    private ImageView iv_background;

    // 该照片的获取时间
    private long mTakeTime;
    /**
     * Taken from the "image_path" intent extra and may be null. It must be set before
     * obtainTakeTime, processIntent and getLocationInfo run.
     */
    private String mImagePath;

    // 高德地图定位根据经纬度获取照片中地址信息
    private GeocodeSearch mGaocodeSearch;
    /**
     * Formatted address from reverse geocoding the photo's coordinates. It stays null until a
     * non-empty result arrives and is handed to the edit fragment through
     * adjustPhotoGalleryGaodeServiceAdr.
     */
    private String mPhotoGalleryGaodeServiceAdr;

    /**
     * Pixel size of the resized copy, written by CompressPhotoRunable while holding the activity's
     * lock. A value of 0 means the copy is not ready.
     */
    private int mWidth;
    private int mHeight;

    /**
     * Path of the resized copy to upload. It is null until the compression thread finishes.
     */
    private String mImageUploadPath;

    /**
     * Source photo: the intent path, or the fixed fallback file from processIntent.
     */
    private File mImageFile;
    /**
     * Background bitmap, kept so onDestroy can recycle it.
     */
    private Bitmap mBgBitmap;

    // 是否点击重新定位
    private boolean mIsFreshPhotoLocation = false;
    // 第一次定位是否完成
    private boolean mIsFinishFirstLocation = false;
    /**
     * Device locator, set to REFRESH_LOCATION at start and switched to PHOTO_LOCATION by
     * locationRefresh.
     */
    private LocationHelper mLocationHelper;

    /**
     * File object for mImageUploadPath, updated together with it under the same lock.
     */
    private File mImageUploadFile;

    /**
     * Undoes the setup from onCreate: stops locating, frees the background bitmap and unregisters
     * from EventBus to match the register call.
     */
    @Override
    protected void onDestroy() {
        mLocationHelper.destroyLocation();
        BitmapUtils.recycledBitmap(mBgBitmap);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_share);

        // Registered before any location request starts below, so weather events posted afterwards
        // can reach onEventMainThread.
        EventBus.getDefault().register(this);
        // Called before the weather event handler reads WeatherData.
        Gl.init(this);

        // Reverse geocoding results come back to this activity in onRegeocodeSearched.
        mGaocodeSearch = new GeocodeSearch(this);
        mGaocodeSearch.setOnGeocodeSearchListener(this);

        mLocationHelper = new LocationHelper(this);
        mLocationHelper.setLocationType(LOCATION_TYPE.REFRESH_LOCATION);

        Intent intent = getIntent();
        if (intent != null) {
            mImagePath = intent.getStringExtra("image_path");
        }

        // Both calls read mImagePath, so they must come after the intent is read.
        mTakeTime = obtainTakeTime();
        mImageFile = processIntent();

        // 压缩照片并获取照片图像的宽和高
        if (SDCardUtil.isMountSdcard() && !SDCardUtil.isNotMoreFreeSpace()) {
            // Compression runs only with a mounted card that has free space. Otherwise the upload
            // path stays null and publishing reports the card error and tries again.
            new Thread(new CompressPhotoRunable()).start();
        }
        // Starts the asynchronous location chain.
        getLocationInfo();

        // 初始化背景图片
        iv_background = (ImageView) findViewById(R.id.iv_background);
        // If loading fails, the background stays empty and mBgBitmap stays null.
        try {
            mBgBitmap = BitmapUtils.loadRotationBitmap(mImageFile);
            iv_background.setImageBitmap(mBgBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // initView must come first: initEvent attaches listeners to its views, and initData adds
        // fragments to the adapter it creates.
        initView();
        initEvent();
        initData();
    }

    /**
     * Every branch ends in device location, so the chain continues whatever the outcome. The
     * address is stored only when rCode is 0 and the formatted address is non-empty.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        if (rCode == 0) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && !TextUtils.isEmpty(regeocodeResult.getRegeocodeAddress().getFormatAddress())) {
                mPhotoGalleryGaodeServiceAdr = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                mLocationHelper.getLocation();
            } else {
                mLocationHelper.getLocation();
            }
        } else {
            mLocationHelper.getLocation();
        }
    }

    /**
     * Forward geocoding is never requested here, so nothing is done.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
    }

    /**
     * 获取照片的拍摄时间
     */
    private long obtainTakeTime() {
        long takeTime;
        if (!TextUtils.isEmpty(mImagePath)) {
            try {
                ExifInterface exifIntertace = new ExifInterface(mImagePath);
                String take_time = exifIntertace.getAttribute(ExifInterface.TAG_DATETIME);
                takeTime = MojiDateUtil.parse(take_time, "yyyy:MM:dd HH:mm:ss").getTime();
            } catch (Exception e) {
                MojiLog.e(this, "", e);
                takeTime = new Date().getTime();
            }
        } else {
            takeTime = new Date().getTime();
        }
        return takeTime;
    }

    /**
     * 获取照片的经纬度信息
     */
    private void getLocationInfo() {
        if (!TextUtils.isEmpty(mImagePath)) {
            try {
                ExifInterface exifInterface = new ExifInterface(mImagePath);
                if (exifInterface != null && !TextUtils.isEmpty(exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE))
                        && !TextUtils.isEmpty(exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE))) {
                    // 该照片中的经纬度
                    final double latitude = ("S".equals(exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF)) ? -1 : 1)
                            * getLatLonPointDouble(exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
                    final double longtitude = ("W".equals(exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF)) ? -1 : 1)
                            * getLatLonPointDouble(exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));

                    // Coordinates are sent as decimal strings built by concatenation.
                    GetCityInfoByMojiLocationRequest request = new GetCityInfoByMojiLocationRequest(latitude + "",
                            longtitude + "", new RequestCallback<MojiCityInfoResp>() {
                        @Override
                        public void onRequestSucceed(MojiCityInfoResp resp) {
                            if (resp.ok()) {
                                mCityId = resp.result.city_id;
                                MojiLog.d("city_id", "" + mCityId);

                                LatLonPoint llp = new LatLonPoint(latitude, longtitude);
                                // Searches within 200 metres of the point, using AMap's coordinate
                                // system.
                                RegeocodeQuery query = new RegeocodeQuery(llp, 200, GeocodeSearch.AMAP);
                                mGaocodeSearch.getFromLocationAsyn(query);
                            } else {
                                // Shows the server's message, then falls back to device location.
                                toast(resp.rc.p);
                                mLocationHelper.getLocation();
                            }
                        }

                        @Override
                        public void onRequestErr(Throwable e) {
                            toast(e);
                            mLocationHelper.getLocation();
                        }
                    });
                    request.doRequest();
                } else {
                    mLocationHelper.getLocation();
                }
            } catch (IOException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
                mLocationHelper.getLocation();
            }
        } else {
            mLocationHelper.getLocation();
        }
    }

    /**
     * 将照片信息里面获取的经纬度转换成double类型的数据
     */
    private double getLatLonPointDouble(String latOrLon) {
        String[] temp = latOrLon.split(",");
        String[] degree = temp[0].split("/");
        String[] min = temp[1].split("/");
        String[] sec = temp[2].split("/");

        return Double.parseDouble(degree[0]) / Double.parseDouble(degree[1]) + Double.parseDouble(min[0])
                / (Double.parseDouble(min[1]) * 60) + Double.parseDouble(sec[0]) / (Double.parseDouble(sec[1]) * 3600);

    }

    /**
     * With no path, falls back to a fixed file under external storage.
     */
    private File processIntent() {
        File file;
        if (!TextUtils.isEmpty(mImagePath)) {
            file = new File(mImagePath);
        } else {
            file = new File(Environment.getExternalStorageDirectory(), "moji/weather_original.jpg");
        }
        return file;
    }

    private void initView() {
        btn_next = (Button) findViewById(R.id.btn_next);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_cancle = (ImageView) findViewById(R.id.iv_cancle);

        // The adapter holds the same list that initFragment fills later, so notifyDataSetChanged
        // is enough to show the pages.
        viewpaper_photoshare = (ControlScrollViewPager) findViewById(R.id.viewpaper_photoshare);
        mPaperAdapter = new PhotoSharePagerAdapter(this.getSupportFragmentManager(), mFragmentList);
        viewpaper_photoshare.setAdapter(mPaperAdapter);
        // With only two pages, a limit of 2 keeps both fragments alive. The edit fragment's fields
        // and views can then be read from page 0 when publishing.
        viewpaper_photoshare.setOffscreenPageLimit(2);
    }

    private void initEvent() {
        iv_back.setOnClickListener(this);
        iv_cancle.setOnClickListener(this);
        viewpaper_photoshare.setOnPageChangeListener(this);
        btn_next.setOnClickListener(this);
    }

    private void initData() {
        btn_next.setText("下一步");
        initFragment();
    }

    /**
     * The add order sets the indices that other methods cast by.
     */
    private void initFragment() {
        Fragment labelFragment = new PhotoShareLabelFragment();
        mFragmentList.add(labelFragment);
        Fragment editFragment = new PhotoShareEditFragment();
        mFragmentList.add(editFragment);
        mPaperAdapter.notifyDataSetChanged();
    }

    /**
     * Callback from the label fragment. An empty label disables the next button and swiping, so
     * the edit page can only be reached once a label exists.
     */
    @Override
    public void titlebarRefresh(String labelString) {
        if (TextUtils.isEmpty(labelString)) {
            btn_next.setBackgroundResource(R.drawable.photo_share_send_invalid);
            btn_next.setEnabled(false);
            viewpaper_photoshare.setDisableScroll(true);
        } else {
            btn_next.setBackgroundResource(R.drawable.photo_share_send_selector);
            btn_next.setEnabled(true);
            viewpaper_photoshare.setDisableScroll(false);
        }
    }

    /**
     * The button's text decides whether a tap moves to the edit page or publishes. iv_back returns
     * to page 0 and resets the text.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                viewpaper_photoshare.setCurrentItem(0);
                btn_next.setText("下一步");
                break;

            case R.id.iv_cancle:
                finish();
                break;

            case R.id.btn_next:
                String btnNextStr = btn_next.getText().toString();
                // These literals must match the texts set in initData, onClick and onPageSelected,
                // or the button stops working.
                if (btnNextStr.equals("下一步")) {
                    viewpaper_photoshare.setCurrentItem(1);
                    btn_next.setText("发布");
                } else if (btnNextStr.equals("发布")) {
                    // Publishing needs a network connection. Without one, only a toast is shown.
                    if (Util.isConnectInternet()) {
                        uploadPublishPicHttp();
                    } else {
                        toast(R.string.network_exception);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 照片上传的方法
     */
    private void uploadPublishPicHttp() {
        final PhotoShareEditFragment editFragment = (PhotoShareEditFragment) mFragmentList.get(1);
        final CityWeatherInfo element = editFragment.mWeatherElement;
        final WeatherShareData weatherShareData = element != null ? element.mWeatherShareData : null;

        String location;
        // The address view's text is sent only when the photo or the edit fragment has an address.
        // Otherwise the location is empty.
        if ((!TextUtils.isEmpty(mPhotoGalleryGaodeServiceAdr)) || (!TextUtils.isEmpty(editFragment.mDetailAddress))) {
            location = editFragment.tv_address.getText().toString();
        } else {
            location = "";
        }

        long adjustCityId = 0;
        // && binds tighter than ||, so this reads as (element and weatherShareData both present)
        // or mCityId != 0. The photo's cityId is used only when the photo address exists and
        // differs from the edit fragment's detail address. Otherwise the current-location cityId
        // from weatherShareData is used, or the photo's when there is none. An adjustCityId of 0
        // means no city, and publishing is refused below.
        if ((element != null) && (weatherShareData != null) || (mCityId != 0)) {
            // 照片地址与当前定位地址不一致时，使用照片定位获取到的cityId
            if ((!TextUtils.isEmpty(mPhotoGalleryGaodeServiceAdr)) && !mPhotoGalleryGaodeServiceAdr.equals(editFragment.mDetailAddress)
                    ) {
                adjustCityId = mCityId;
            } else {
                adjustCityId = weatherShareData != null ? weatherShareData.mCityId : mCityId;
            }
        }

        if (adjustCityId != 0) {
            // Final copies are made so the anonymous callbacks below can capture them.
            final long cityId = adjustCityId;
            final String labelInfo = ((PhotoShareLabelFragment) mFragmentList.get(0)).getLabelInfo();

            if (SDCardUtil.isMountSdcard()) {
                final String uploadPath;
                final File uploadFile;
                final int width;
                final int height;
                // Taken under the same lock as the compression thread, so the path, file and size
                // all come from one run.
                synchronized (this) {
                    uploadPath = mImageUploadPath;
                    uploadFile = mImageUploadFile;
                    width = mWidth;
                    height = mHeight;
                }
                // If the copy is not ready, compression starts again when there is free space, and
                // the user must tap publish again.
                if ((TextUtils.isEmpty(uploadPath)) || (0 == width) || (0 == height)) {
                    toast("无法从SD卡中读取图片信息");
                    if (!SDCardUtil.isNotMoreFreeSpace()) {
                        new Thread(new CompressPhotoRunable()).start();
                    }
                } else {
                    MojiLog.d("width_height：", width + "，" + height);
                    showLoadDialog();
                    final String locationInfo = location;
                    CommUploadRequest request = new CommUploadRequest("http://upload.example/sns/UgcUp", uploadFile, new RequestCallback<String>() {
                        @Override
                        public void onRequestSucceed(String resp) {
                            if (!TextUtils.isEmpty(resp)) {
                                String weatherDesc = "";
                                String description;
                                // With weather data the text reads city, weather, temperature in
                                // ℃, and wind direction plus the level's description, joined by
                                // "，". For example "Beijing，Sunny，25℃，East" plus the wind text,
                                // then the user's comment if one was given.
                                if ((element != null) && (weatherShareData != null) && (!TextUtils.isEmpty(editFragment.mWeatherDesc))
                                        ) {
                                    weatherDesc = editFragment.mWeatherDesc;
                                    description = weatherShareData.mCityName + "，" + weatherDesc + "，" + weatherShareData.mCurrentTemperature
                                            + "℃" + "，" + weatherShareData.mWindDirection
                                            + UNIT_SPEED.getWindDescription(element.windLevel);

                                    MojiLog.d("photo_weather_desc", description);
                                    // 加入对用户输入的照片描述信息
                                    if (!TextUtils.isEmpty(editFragment.getEditComment())) {
                                        description = description + "，" + editFragment.getEditComment();
                                    }
                                } else {
                                    // Without weather data, the description is only the user's
                                    // comment and weatherDesc stays "".
                                    description = editFragment.getEditComment();
                                }

                                // The response can have several lines. Only the first is used, as
                                // the server-side path.
                                String[] parseUploadInfo = resp.split("\\n");
                                String path = parseUploadInfo[0];
                                MojiLog.d("upload_path", path);
                                PublishPicUploadRequest request = new PublishPicUploadRequest(cityId + "",
                                        path, mTakeTime + "", width + "", height + "",
                                        new RequestCallback<PublishPicResp>() {
                                            @Override
                                            public void onRequestSucceed(PublishPicResp resp) {
                                                // On success, returns result code 2 with a "bundle"
                                                // extra holding the picture id, weather id, capture
                                                // time and server path, then closes.
                                                if (resp.ok()) {
                                                    toast("图片上传成功");
                                                    MojiLog.d("photo_upload", "pic_upload_success");
                                                    Bundle bundle = new Bundle();
                                                    bundle.putLong("id", resp.picture.id);
                                                    bundle.putLong("weatherId", editFragment.mWeatherId);
                                                    bundle.putLong("createTime", mTakeTime);
                                                    bundle.putString("bgPath", resp.picture.path);
                                                    MojiLog.d("bgPath", resp.picture.path);
                                                    setResult(2, getIntent().putExtra("bundle", bundle));
                                                    finish();
                                                } else {
                                                    toast("发送图片信息，" + resp.rc.p);
                                                }
                                                // Runs on both outcomes, so the dialog never stays
                                                // open after the publish request.
                                                dismissLoadDialog();
                                            }

                                            @Override
                                            public void onRequestErr(Throwable e) {
                                                toast(e);
                                                dismissLoadDialog();
                                            }
                                        });
                                request.setPicInfo(description, weatherDesc, labelInfo);
                                request.setLocationInfo(locationInfo);
                                request.doRequest();
                            } else {
                                toast("上传图片失败");
                                dismissLoadDialog();
                            }
                        }

                        @Override
                        public void onRequestErr(Throwable e) {
                            toast(e);
                            dismissLoadDialog();
                        }
                    });
                    request.doRequest();
                }
            } else {
                toast("您没有插入SD卡，无法读取图片信息");
            }
        } else {
            // Reached when adjustCityId is 0.
            toast("发送图片失败，无法获取定位信息，请重新定位");
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Keeps the button text and back arrow in step with swiping. The back arrow is hidden on the
     * first page.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            btn_next.setText("下一步");
            iv_back.setVisibility(View.GONE);
        } else if (position == 1) {
            btn_next.setText("发布");
            iv_back.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * EventBus delivers this on the main thread. It acts only when the notice key stored in
     * GlobalApplication equals this activity's toString, so other screens' weather updates are
     * ignored. On success it copies the current city's weather into a WeatherShareData and saves
     * it. In refresh mode it pushes the address to the edit fragment; otherwise it marks the first
     * location as done.
     */
    public void onEventMainThread(WeatherUpdateEvent event) {
        if (this.toString().equals(GlobalApplication.getEBusWeatherNotice())) {
            WeatherUpdater.Result result = event.getResult();
            if (result != null && result.errCode == 0) {

                com.dradenix.mjweather.data.weather.CityWeatherInfo cityWeatherInfo = WeatherData.getCurrentCityInfo();
                WeatherMainInfo weatherInfo = cityWeatherInfo.mWeatherMainInfo;
                MojiLog.d("weather_info", "城市Id：" + weatherInfo.mCityId + "，城市：" + weatherInfo.mCityName + "，温度："
                        + weatherInfo.mCurrentTemperature + "℃" + "，风向：" + weatherInfo.mWindDirection + "，风级：" + weatherInfo.mWindLevel
                        + "，湿度：" + weatherInfo.mHumidity + "%" + "，紫外线：" + weatherInfo.mUV + "，实况："
                        + weatherInfo.mWeatherDescription + "，空气指数：" + "500" + "，最低温度：" + weatherInfo.mLowTemperature
                        + "，最高温度：" + weatherInfo.mHighTemperature + "，限行尾号：" + weatherInfo.mLimit);

                CityWeatherInfo photoShareLocationData = new CityWeatherInfo();

                WeatherShareData mWeatherShareData = new WeatherShareData();
                mWeatherShareData.mUiFormatVersion = weatherInfo.mUiFormatVersion;
                mWeatherShareData.mCityId = weatherInfo.mCityId;
                mWeatherShareData.mCityName = weatherInfo.mCityName;
                mWeatherShareData.mTimezone = weatherInfo.mTimezone;
                mWeatherShareData.mSolarUpdateDate = weatherInfo.mSolarUpdateDate;
                mWeatherShareData.mLunarUpdateDate = weatherInfo.mLunarUpdateDate;
                mWeatherShareData.mLastUpdateTime = weatherInfo.mLastUpdateTime;

                PMInfo.PMItem mPMInfo = cityWeatherInfo.mPMInfo;

                mWeatherShareData.mCurrentTemperature = weatherInfo.mCurrentTemperature;
                mWeatherShareData.mHighTemperature = weatherInfo.mHighTemperature;
                mWeatherShareData.mLowTemperature = weatherInfo.mLowTemperature;
                mWeatherShareData.mWeatherDescription = weatherInfo.mWeatherDescription;
                mWeatherShareData.mWeatherId = weatherInfo.mWeatherId;

                // The share data's speed field takes the wind level.
                mWeatherShareData.mWindSpeed = weatherInfo.mWindLevel;
                mWeatherShareData.mWindDirection = weatherInfo.mWindDirection;
                mWeatherShareData.mUV = weatherInfo.mUV;
                mWeatherShareData.mHumidity = weatherInfo.mHumidity;
                // Sunrise and sunset are stored as "HH:mm" strings.
                mWeatherShareData.mSunRise = MojiDateUtil.format(weatherInfo.mSunRise, "HH:mm");
                mWeatherShareData.mSunSet = MojiDateUtil.format(weatherInfo.mSunSet, "HH:mm");
                mWeatherShareData.mDaylight = weatherInfo.mDaylight;

                mWeatherShareData.mPMCityId = mPMInfo.mPMCityId;
                mWeatherShareData.mPMCityName = mPMInfo.mPMCityName;
                mWeatherShareData.mQualityIndex = mPMInfo.mQualityIndex;
                mWeatherShareData.mPublishTime = mPMInfo.mPublishTime;
                // 获取对应的限行尾号
                try {
                    // Takes the limit from the second day entry. A short or missing list throws,
                    // which is caught, and mCarLimit is left unset.
                    mWeatherShareData.mCarLimit = cityWeatherInfo.mWeatherDayDetailInfoList.get(1).mCarLimit;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                photoShareLocationData.mWeatherShareData = mWeatherShareData;

                // Each address field becomes "" when no device location is available yet.
                photoShareLocationData.detailAddress = mLocationHelper.getAMapLocation() != null ? mLocationHelper.getAMapLocation().getAddress() : "";
                photoShareLocationData.district = mLocationHelper.getAMapLocation() != null ? mLocationHelper.getAMapLocation().getDistrict() : "";
                photoShareLocationData.provinceName = mLocationHelper.getAMapLocation() != null ? mLocationHelper.getAMapLocation().getProvince() : "";
                photoShareLocationData.windLevel = weatherInfo.mWindLevel;

                GlobalApplication.saveWeatherInfoForPhotoShare(photoShareLocationData);
                // 重新定位时更新定位信息
                if (mIsFreshPhotoLocation) {
                    ((PhotoShareEditFragment) mFragmentList.get(1)).updateLocationInfo(photoShareLocationData.detailAddress);
                } else {
                    mIsFinishFirstLocation = true;
                }
            } else {
                // On failure, the edit fragment gets a null address in refresh mode, and otherwise
                // the first location is still marked as done.
                MojiLog.d("get_weather_info_fail", "" + (result != null ? result.errMsg : null));
                if (mIsFreshPhotoLocation) {
                    ((PhotoShareEditFragment) mFragmentList.get(1)).updateLocationInfo(null);
                } else {
                    mIsFinishFirstLocation = true;
                }
            }
        }
    }

    @Override
    public void modifyLocationModel() {
        mIsFinishFirstLocation = true;
        mIsFreshPhotoLocation = true;
    }

    @Override
    public boolean isFinishFirstLocation() {
        return mIsFinishFirstLocation;
    }

    @Override
    public void locationRefresh() {
        mIsFreshPhotoLocation = true;
        mLocationHelper.setLocationType(LOCATION_TYPE.PHOTO_LOCATION);
        mLocationHelper.getLocation();
    }

    @Override
    public String adjustPhotoGalleryGaodeServiceAdr() {
        return mPhotoGalleryGaodeServiceAdr;
    }

    /**
     * 对拿到的照片进行压缩复制到指定文件夹里面，同时获取图片的高和宽的信息
     */
    private class CompressPhotoRunable implements Runnable {
        @Override
        public void run() {
            String photoFileName = "android_" + System.currentTimeMillis() + ".jpg";
            String fileDir = SDCardUtil.getSDCardPath() + "MojiPaper/Upload";
            if (!FileUtil.isHaveFile(fileDir)) {
                FileUtil.newFolder(fileDir);
            }
            String uploadPath = fileDir + "/" + photoFileName;

            Bitmap thumbnailPicture = CameraUtil.resizePicture(mImageFile.getAbsolutePath(), uploadPath);

            // A null result sets the width and height to 0, which uploadPublishPicHttp treats as
            // not ready.
            synchronized (PhotoShareActivity.this) {
                mImageUploadPath = uploadPath;
                mImageUploadFile = new File(uploadPath);
                mHeight = thumbnailPicture != null ? thumbnailPicture.getHeight() : 0;
                mWidth = thumbnailPicture != null ? thumbnailPicture.getWidth() : 0;
            }
        }
    }
}
