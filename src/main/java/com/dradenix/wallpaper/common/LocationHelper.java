/*
 * Wraps an AMap location client that starts a weather update from a device location fix.
 * getLocation starts the client when online; each result is turned, by its error code and the
 * current mLocationType, into a numbered message for mLocationHandler, and the client is then
 * stopped. The handler runs the matching action: a weather update with the new fix, with the
 * cached last fix, or with coordinates 0,0, or a dialog offering to retry or stop following the
 * weather. mLocation and mLocationType are shared by the listener and the handler, so
 * setLocationType should come before getLocation.
 */
package com.dradenix.wallpaper.common;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dradenix.mjweather.data.event.WeatherUpdateEvent;
import com.dradenix.wallpaper.util.log.MojiLog;
import com.dradenix.wallpaper.util.log.UserLog;
import com.dradenix.mjweather.util.weather.WeatherUpdater;
import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.data.enumdata.LOCATION_TYPE;
import com.dradenix.wallpaper.model.main.AppSettingMenuActivity;
import com.dradenix.wallpaper.model.main.HandleWallpaperActivity;
import com.dradenix.wallpaper.model.main.MainDialogCallback;
import com.dradenix.wallpaper.model.main.MainDialogMgr;
import com.dradenix.wallpaper.util.Util;

import de.greenrobot.event.EventBus;

/**
 * 高德定位工具类
 */
public class LocationHelper {
    private static final String TAG = LocationHelper.class.getSimpleName();
    private Context mContext;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * The last successful fix, written only in the success branch, so it is non-null whenever
     * message 1, 4 or 6 reaches the handler.
     */
    private AMapLocation mLocation;

    private LOCATION_TYPE mLocationType = LOCATION_TYPE.REFRESH_LOCATION; //默认是刷新定位

    public LocationHelper(Context context) {
        this.mContext = context;
        // Continuous high-accuracy mode with address, active Wi-Fi scan, mock locations allowed
        // and a 2000 ms interval; because the listener stops the client after every callback, each
        // getLocation call in effect handles one result.
        mLocationClient = new AMapLocationClient(context);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(true);
        mLocationOption.setInterval(2000);
        mLocationClient.setLocationOption(mLocationOption);

        // mLocationHandler is declared further down but, as a field initializer, is assigned
        // before this constructor body runs, so the listener can post to it.
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // A null result only stops the client; no message is posted.
                if (location == null) {
                    stopLocation();
                    return;
                }
                if (location.getErrorCode() == 0) {
                    mLocation = location;
                    // Caches the fix as latitude:longitude, e.g. 39.9:116.4, the form case 5 of
                    // the handler splits back apart.
                    GlobalApplication.saveLastLocationInfo(mLocation.getLatitude() + ":" + mLocation.getLongitude());
                    Message msg = Message.obtain();
                    // On success NORMAL maps to 1 after 1000 ms, REFRESH and AUTO to 4 at once,
                    // and PHOTO to 6 after 500 ms; cases 1, 4 and 6 all update the weather with
                    // this fix.
                    if (mLocationType == LOCATION_TYPE.NORMAL_LOCATION) {
                        msg.what = 1;
                        mLocationHandler.sendMessageDelayed(msg, 1000);
                    } else if (mLocationType == LOCATION_TYPE.REFRESH_LOCATION) {
                        msg.what = 4;
                        mLocationHandler.sendMessage(msg);
                    } else if (mLocationType == LOCATION_TYPE.AUTO_LOCATION) {
                        msg.what = 4;
                        UserLog.d(TAG, "onLocationChanged:自动ON");
                        MojiLog.d(TAG, "onLocationChanged:自动ON");
                        mLocationHandler.sendMessage(msg);
                    } else if (mLocationType == LOCATION_TYPE.PHOTO_LOCATION) {
                        msg.what = 6;
                        mLocationHandler.sendMessageDelayed(msg, 500);
                    }
                } else if (location.getErrorCode() == 12) {
                    Message msg = Message.obtain();
                    //手机没有开启允许定位权限
                    if (mLocationType == LOCATION_TYPE.NORMAL_LOCATION) {
                        msg.what = 2;
                        mLocationHandler.sendMessageDelayed(msg, 1000);
                    } else if (mLocationType == LOCATION_TYPE.REFRESH_LOCATION) {
                        msg.what = 5;
                        mLocationHandler.sendMessage(msg);
                    } else if (mLocationType == LOCATION_TYPE.AUTO_LOCATION) {
                        msg.what = 5;
                        mLocationHandler.sendMessage(msg);
                    } else if (mLocationType == LOCATION_TYPE.PHOTO_LOCATION) {
                        msg.what = 7;
                        mLocationHandler.sendMessageDelayed(msg, 500);
                    }
                } else {
                    Message msg = Message.obtain();
                    //定位失败，按天气更新的类型分别处理
                    if (mLocationType == LOCATION_TYPE.NORMAL_LOCATION) {
                        msg.what = 3;
                        mLocationHandler.sendMessageDelayed(msg, 1000);
                    } else if (mLocationType == LOCATION_TYPE.REFRESH_LOCATION) {
                        msg.what = 5;
                        mLocationHandler.sendMessage(msg);
                    } else if (mLocationType == LOCATION_TYPE.AUTO_LOCATION) {
                        msg.what = 5;
                        mLocationHandler.sendMessage(msg);
                    } else if (mLocationType == LOCATION_TYPE.PHOTO_LOCATION) {
                        msg.what = 7;
                        mLocationHandler.sendMessageDelayed(msg, 500);
                    }
                }
                stopLocation();
            }
        });
    }

    /**
     * 设置天气更新类型
     *
     * @param locationType LOCATION_TYPE
     */
    public void setLocationType(LOCATION_TYPE locationType) {
        this.mLocationType = locationType;
    }

    public AMapLocation getAMapLocation() {
        return mLocation != null ? mLocation : null;
    }

    // 获取定位
    public void getLocation() {
        // Offline, no location is attempted and the same messages as a generic location error are
        // posted, so the handler treats both alike.
        if (Util.isConnectInternet()) {
            mLocationClient.startLocation();
        } else {
            Message msg = Message.obtain();
            //无网络，按天气更新的类型分别处理
            if (mLocationType == LOCATION_TYPE.NORMAL_LOCATION) {
                msg.what = 3;
                mLocationHandler.sendMessageDelayed(msg, 1000);
            } else if (mLocationType == LOCATION_TYPE.REFRESH_LOCATION) {
                msg.what = 5;
                mLocationHandler.sendMessage(msg);
            } else if (mLocationType == LOCATION_TYPE.AUTO_LOCATION) {
                msg.what = 5;
                mLocationHandler.sendMessage(msg);
            } else if (mLocationType == LOCATION_TYPE.PHOTO_LOCATION) {
                msg.what = 7;
                mLocationHandler.sendMessageDelayed(msg, 500);
            }
        }
    }

    // 停止定位
    public void stopLocation() {
        mLocationClient.stopLocation();
    }

    /**
     * The client is stopped first, then queued messages are dropped so none runs after teardown,
     * then the client is released.
     */
    public void destroyLocation() {
        stopLocation();
        if (mLocationHandler != null) {
            mLocationHandler.removeCallbacksAndMessages(null);
            mLocationHandler = null;
        }
        mLocationClient.onDestroy();
    }

    /**
     * 处理定位handler
     */
    private Handler mLocationHandler = new Handler() {

        // The no-argument Handler constructor binds this handler to the Looper of the thread that
        // creates LocationHelper. Each message gets a WeatherUpdater from createInstance, and
        // every update path records the context's toString with saveEBusWeatherNotice, sets
        // coordinates, then calls update.
        @Override
        public void handleMessage(Message msg) {
            WeatherUpdater weatherUpdater = WeatherUpdater
                    .createInstance();
            switch (msg.what) {
                case 1:
                    GlobalApplication.saveEBusWeatherNotice(mContext.toString());
                    weatherUpdater.setLocation(mLocation.getLatitude(), mLocation.getLongitude());
                    weatherUpdater.update();
                    break;
                case 2: //手机没开启定位权限
                    // Messages 2 and 3 are posted only for NORMAL and show the same retry dialog
                    // with a different title and text.
                    locationFail("无法获取定位权限", "开启定位权限，获取天气信息，体验实时跟随天气变化的神奇桌面壁纸~~");
                    break;
                case 3://网络定位失败
                    locationFail("无法获取定位信息", "连通网络，获取天气信息，体验实时跟随天气变化的神奇桌面壁纸~~");
                    break;
                case 4:
                    GlobalApplication.saveEBusWeatherNotice(mContext.toString());
                    weatherUpdater.setLocation(mLocation.getLatitude(), mLocation.getLongitude());
                    weatherUpdater.update();
                    break;
                case 5://如果失败的话，自动更新使用缓存定位，
                    // Only AUTO uses the cached fix; REFRESH also reaches this case but does
                    // nothing here, so a failed refresh starts no update.
                    if ((mLocationType.equals(LOCATION_TYPE.AUTO_LOCATION))
                            && Util.isNotNull(GlobalApplication.getLastLocationInfo())) {
                        // The cached string must split into exactly two parts; a non-numeric part
                        // throws NumberFormatException, which is logged, and no update starts.
                        String[] attr = GlobalApplication.getLastLocationInfo().split(":");
                        try {
                            if (attr.length == 2) {
                                double latitude = Double.parseDouble(attr[0]);
                                double longitude = Double.parseDouble(attr[1]);
                                GlobalApplication.saveEBusWeatherNotice(mContext.toString());
                                weatherUpdater.setLocation(latitude, longitude);
                                weatherUpdater.update();
                                UserLog.d(TAG, "HANDLER_REFRESH_LOCATION_FAIL:取缓存定位");
                                MojiLog.d(TAG, "HANDLER_REFRESH_LOCATION_FAIL:取缓存定位");
                            }
                        } catch (Exception e) {
                            MojiLog.e(this, "", e);
                        }

                    } else if (mLocationType.equals(LOCATION_TYPE.AUTO_LOCATION)) {
                        // No fix and no cached one: a failed result lets the update service set its retry time.
                        EventBus.getDefault().post(new WeatherUpdateEvent(null));
                    }
                    break;
                case 6:
                    GlobalApplication.saveEBusWeatherNotice(mContext.toString());
                    weatherUpdater.setLocation(mLocation.getLatitude(), mLocation.getLongitude());
                    weatherUpdater.update();
                    break;
                case 7:
                    GlobalApplication.saveEBusWeatherNotice(mContext.toString());
                    // PHOTO failures still run an update, with 0.0, 0.0 in place of a fix.
                    weatherUpdater.setLocation(0.0, 0.0);
                    weatherUpdater.update();
                    break;
            }
        }
    };

    /**
     * 定位失败时的Dialog提示
     *
     * @param title   标题
     * @param content 内容
     */
    public void locationFail(String title, String content) {
        // Any dialog already shown is closed first, so only this prompt is visible.
        MainDialogMgr.getInstance().dismissMainDialog();
        MainDialogMgr.getInstance().showDialogForWithoutWriteAnd2Btn(mContext, title, content,
                "重新定位", "不跟随天气变化", new MainDialogCallback() {

                    @Override
                    public void onSure() {
                        MainDialogMgr.getInstance().dismissMainDialog();
                        // Retry shows a progress dialog and calls getLocation again with
                        // mLocationType unchanged, so a repeated failure can bring this dialog
                        // back.
                        MainDialogMgr.getInstance().showGaodeLocationDialog(mContext, "定位中");
                        getLocation();
                    }

                    @Override
                    public void onCancel() {
                        // Follow-weather is turned off before HandleWallpaperActivity opens; its
                        // intent_type extra holds AppSettingMenuActivity's simple name when the
                        // context is that activity, otherwise an empty string.
                        GlobalApplication.saveIsFollowWeather(false);
                        MainDialogMgr.getInstance().dismissMainDialog();

                        Intent intent = new Intent(mContext, HandleWallpaperActivity.class);
                        if (mContext instanceof AppSettingMenuActivity) {
                            intent.putExtra("intent_type", AppSettingMenuActivity.class.getSimpleName());
                        } else {
                            intent.putExtra("intent_type", "");
                        }
                        mContext.startActivity(intent);
                    }
                });
    }


}
