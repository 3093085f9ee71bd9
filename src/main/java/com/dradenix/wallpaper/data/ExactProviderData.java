/*
 * Reads the current weather from another app's content provider and copies it into the wallpaper's
 * WeatherShareData. getProviderWeather queries a fixed content URI, takes the "Weather" blob from
 * the first row and rebuilds a Weather object through Java serialization. exactProviderData then
 * maps that Weather onto a WeatherShareData, formats its timestamps as text and adds values taken
 * from the device clock. The two methods share no state, so a caller passes the result of the
 * first into the second.
 */
package com.dradenix.wallpaper.data;

import android.database.Cursor;
import android.net.Uri;

import com.dradenix.mjweather.data.WeatherShareData;
import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.weatherprovider.data.Weather;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExactProviderData
{
    /**
     * Returns null when the cursor is null or empty, or when any exception occurs during the query
     * or deserialization. The finally block still runs after the early return, so the cursor and
     * both streams are closed on every path.
     */
    public Weather getProviderWeather()
    {
        Weather weather = null;
        Uri mWeatherURI = Uri.parse("content://com.dradenix.mjweather.weatherdata.provider/currentweather");

        Cursor cursor = null;
        ByteArrayInputStream bis= null;
        ObjectInputStream ois = null;
        try
        {
            cursor = GlobalApplication.getWallpaperContext().getContentResolver().query(mWeatherURI, null, null, null, null);
            // Only the first row is used; any later rows are ignored.
            if(cursor != null && cursor.moveToNext())
            {
                byte[] buff = cursor.getBlob(cursor.getColumnIndex("Weather"));
                bis = new ByteArrayInputStream(buff);
                ois = new ObjectInputStream(bis);
                weather = (Weather)ois.readObject();
                return weather;
            }
        }
        
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        finally
        {
            if(cursor != null)
                cursor.close();
            if(bis != null)
                try
                {
                    bis.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            if(ois != null)
                try
                {
                    ois.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
        }
        return null;
    }
    
    /**
     * Writes into the object it is given and returns nothing. It reads nested fields of mWeather
     * without any null checks, and SimpleDateFormat and getHours follow the device's default time
     * zone.
     */
    public static void exactProviderData(WeatherShareData mWeatherShareData,Weather mWeather)
    {
        mWeatherShareData.mPMCityId = (int)mWeather.mDetail.mCityId;
        mWeatherShareData.mPMCityName = mWeather.mDetail.mCityName;
        mWeatherShareData.mQualityIndex = mWeather.mDetail.mAqi.mValue;
        mWeatherShareData.mQualityLeavel = String.valueOf(mWeather.mDetail.mAqi.mLevel);
        mWeatherShareData.mQualityDescribe = mWeather.mDetail.mAqi.mDescription;
        mWeatherShareData.mPublishTime = new SimpleDateFormat(
                "yyyy/MM/dd HH:mm").format(new Date(mWeather.mUpdatetime));
        mWeatherShareData.mCityName = mWeather.mDetail.mCityName;
        mWeatherShareData.mCityId = (int) mWeather.mDetail.mCityId;
        // The solar date comes from the current time, not from mUpdatetime, so it shows when the
        // copy was made.
        mWeatherShareData.mSolarUpdateDate = new SimpleDateFormat("yyyy/MM/dd")
                .format(new Date(System.currentTimeMillis()));
        mWeatherShareData.mLunarUpdateDate = mWeather.mDetail.mCondition.mLunarDate;
        mWeatherShareData.mLastUpdateTime = new SimpleDateFormat("HH:mm").format(new Date(mWeather.mUpdatetime));
        mWeatherShareData.mCurrentTemperature = mWeather.mDetail.mCondition.mTemperature;
        // High and low temperatures come from the forecast entry at index 1, the second one, not
        // the first.
        mWeatherShareData.mHighTemperature = mWeather.mDetail.mForecastDayList.mForecastDay.get(1).mTemperatureHigh;
        mWeatherShareData.mLowTemperature = mWeather.mDetail.mForecastDayList.mForecastDay.get(1).mTemperatureLow;
        mWeatherShareData.mWeatherDescription = mWeather.mDetail.mCondition.mCondition;
        mWeatherShareData.mWeatherId = mWeather.mDetail.mCondition.mIcon;
        mWeatherShareData.mWindSpeed = String.valueOf(mWeather.mDetail.mCondition.mWindLevel);
        mWeatherShareData.mWindDirection = mWeather.mDetail.mCondition.mWindDir;
        mWeatherShareData.mUV = mWeather.mDetail.mCondition.mUvi;
        mWeatherShareData.mHumidity = mWeather.mDetail.mCondition.mHumidity;
        /**
         * 日出日落
         */
        Date mCurrentDate = new Date();
        int hours = mCurrentDate.getHours();
        // Daylight is decided from the device clock alone: hours 6 to 17 give 1, so 17:59 gives 1
        // and 18:00 gives 0.
        if (hours >= 6 && hours < 18)
        {
            mWeatherShareData.mDaylight = 1;
        }
        else
            mWeatherShareData.mDaylight = 0;

        mWeatherShareData.mSunRise = new SimpleDateFormat("HH:mm").format(new Date(mWeather.mDetail.mCondition.mSunRise));
        mWeatherShareData.mSunSet = new SimpleDateFormat("HH:mm").format(new Date(mWeather.mDetail.mCondition.mSunSet));
        // Appending the offset after "GMT+" and then replacing "+-" with "-" handles negative
        // offsets: 8 gives "GMT+8", and -5 first gives "GMT+-5" and then "GMT-5".
        mWeatherShareData.mTimezone = ("GMT+"+String.valueOf(mWeather.mDetail.mTimeZone)).replace("+-", "-");
        // The car limit text is the recommendation of the first entry in the index list.
        mWeatherShareData.mCarLimit = mWeather.mDetail.mIndexList.mIndex.get(0).mRecommend;
    }
}
