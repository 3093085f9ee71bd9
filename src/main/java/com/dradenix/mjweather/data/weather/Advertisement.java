/*
 * Holds one batch of ads keyed by position strings, plus avatar data, and decides which ads may be
 * shown. Callers find an AdInfo with getAdInfo or gather index ads with getIndex and getIndexAdd.
 * Each AdInfo's Item becomes a view's click listener and opens the url of native ads. Closing an
 * ad hands 'id,millis' for its position to Gl.saveAdvertisementInfo, and needShow checks the value
 * Gl.getAdvertisementInfo returns for weather positions.
 */
package com.dradenix.mjweather.data.weather;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.dradenix.mjweather.Gl;
import com.dradenix.wallpaper.util.Util;
import com.dradenix.wallpaper.util.log.MojiLog;

import java.io.Serializable;
import java.util.ArrayList;

public class Advertisement implements Serializable{
    private static final long serialVersionUID = 1L;
    
    public static final String TYPE_WEATHER_0 = "weather_0"; // 第一天概况
    public static final String TYPE_WEATHER_1 = "weather_1"; // 7天
    public static final String TYPE_WEATHER_2 = "weather_2"; // 每一天
    public static final String TYPE_LIVEVIEW_0 = "liveview_0"; // 实况
    /**
     * A prefix, not a full position, and it is also the start of TYPE_INDEX_ADD, so getIndex has
     * to skip index_add_ positions explicitly.
     */
    public static final String TYPE_INDEX = "index_"; // 生活指数
    public static final String TYPE_INDEX_ADD = "index_add_"; // 生活指数
    public static final String TYPE_DAILY_0 = "daily_0"; // 早晚提醒
    public static final String TYPE_DRESS = "dress_";
    public static final String TYPE_AQI_0 = "aqi_0";
    
    public static final String TYPE_VOICE_FRONT = "voice_0"; // 语音广告
    public static final String TYPE_VOICE_BACK = "voice_1"; // 文字广告
    
    public int avatarForceUpdate;
    public WeatherAvatarInfo avatar;
    
    /**
     * Searched in list order, and every element needs a non-null position, because getAdInfo,
     * getIndex and getIndexAdd call methods on it.
     */
    public ArrayList<AdInfo> adList;
    public long updateTime;
    
    
    /**
     * Starts with an empty list and an empty avatar, so lookups and getters work before any data
     * is filled in.
     */
    public Advertisement(){
        adList = new ArrayList<> ();
        avatar = new WeatherAvatarInfo();
    }
    
    public class AdInfo implements Serializable{
        private static final long serialVersionUID = 1L;

        
        public String position;
        /**
         * Any value other than 0 makes needShow return false before any other check.
         */
        public int forceUpdate;
        
        public Item item;
        
        public AdInfo(){
            item = new Item();
        }
        
    
        @Override
        public String toString(){
            return "position=" + position + ", forceUpdate=" + forceUpdate + ", item.type=" + item.type
                    +", item.title=" + item.title + ", item.description=" + item.description + ", item.icon=" + item.icon
                    + ", item.url=" + item.url + ", item.showType=" + item.showType + ", item.id=" + item.id 
                    + ", item.image.image=" + item.image.image + ", item.image.width=" + item.image.width + ", item.image.height="+item.image.height ;
        }
        
        /**
         * Passes the position and 'id,millis' to Gl.saveAdvertisementInfo, so item id 42 closed at
         * 1000 ms gives '42,1000'.
         */
        public void saveAdCloseTime(){
            long time = System.currentTimeMillis();
            MojiLog.d(Advertisement.this, "saveAdCloseInfo : " +item.id+","+time);
            
            Gl.saveAdvertisementInfo(position, item.id + "," + time);
        }
        
        private void addInfoToLog(String type){
            if(Util.isNull(position)){
                
            }
        }
        
        public class Item implements View.OnClickListener,Serializable{
            private static final long serialVersionUID = 1L;

            /** 广告类型 0:web页面 1: native页面*/
            public int type;
            /** 广告标题 */
            public String title;
            /** 广告描述 */
            public String description;
            /** 广告Icon图标 */
            public String icon;
            /** 落地页面URL */
            public String url;
            /** 展示类型 3:始终展示*/
            public int showType;
            /** 唯一广告ID */
            public long id;
            
            public Image image;
            
            public Item(){
                image = new Image();
            }
            
            /**
             * Registers this Item as the view's click listener and logs the image url and size; it
             * loads no image.
             */
            public void setImageView(ImageView v){
                v.setOnClickListener( this );
                MojiLog.d(Advertisement.this, "image.image = " + image.image +", image.height = "+image.height +", image.width" + image.width+"");
            }
            
            public void setView(View v){
                v.setOnClickListener( this );
            }
            
            public class Image implements Serializable{
                private static final long serialVersionUID = 1L;
                
                public String image;
                public int width;
                public int height;
            }


            /**
             * Only type 1 opens anything: it builds an ACTION_VIEW intent for url and starts it
             * from the clicked view's context, while any other type opens nothing.
             */
            @Override
            public void onClick(View v){
                if(type == 1){
                    addInfoToLog("native");
                    
                    Intent intent = new Intent();
                    intent.setAction( Intent.ACTION_VIEW );
                    intent.setData( Uri.parse( url ) );

                    PackageManager pm = v.getContext().getPackageManager();
                    // resolveActivity returns null when no installed activity handles the URI, and
                    // skipping startActivity then avoids ActivityNotFoundException.
                    ComponentName cn = intent.resolveActivity( pm );
                    if( cn != null ) {
                        v.getContext().startActivity(intent);
                    }
                }else if(type == 0){
                    addInfoToLog("web");
                }
            }
        }
        
        /**
         * Checks in order: a nonzero forceUpdate hides, then showType 3 shows, then position rules
         * apply. For weather_0, weather_1 and weather_2 the stored value is split on commas, and a
         * first field other than item.id hides the ad, so with '42,1000' stored an item with id 7
         * is hidden while id 42 is shown. For aqi_0, an item whose url Util.isNull flags is
         * hidden. Other positions are shown, and so is any case that throws, such as a null
         * position or a non-numeric first field.
         */
        public boolean needShow(){
            if(forceUpdate == 0){
                if(item.showType == 3){
                    return true;
                }
                
                try {
                    if (position.equals(TYPE_WEATHER_0) || position.equals(TYPE_WEATHER_1) || position.equals(TYPE_WEATHER_2)){
                        
                        String temp = Gl.getAdvertisementInfo(position);
                        
                        if(!Util.isNull(temp)){
                            String[] temp1 = temp.split(",");
                            if(Long.parseLong(temp1[0]) != item.id){
                                return false;
                            }
                            
                            String time = temp1[1];
                        }
                    }else if(position.equals(TYPE_AQI_0)){
                        if(Util.isNull(item.url)){
                            return false;
                        }
                    }
                    
                }catch(Exception e){
                    
                }
                return true;
            }else{
                return false;
            }
        }
    }
    
    
    
    /**
     * Returns the first AdInfo whose position equals the argument, scanning in list order, or null
     * when none matches or the list is empty.
     */
    public AdInfo getAdInfo(String position){
        MojiLog.d(this, "getAdInfo = " + position + ", adList.size() = " + adList.size());
        for(int i = 0;i < adList.size(); ++i){
            MojiLog.d(this, "i = " + i +", position = " + adList.get(i).position);
            if(adList.get(i).position.equals(position)){
                return adList.get(i);
            }
        }
        MojiLog.d(this, "return null");
        return null;
    }
    
    /**
     * Does nothing when no ad has that position; otherwise delegates to the first match's
     * saveAdCloseTime.
     */
    public void saveAdCloseTime(String position){
        AdInfo tempAdInfo = getAdInfo(position);
        if(tempAdInfo != null){
            tempAdInfo.saveAdCloseTime();
        }
    }
    
    /**
     * Keeps, in list order, positions starting with index_ but not index_add_: index_1 is kept,
     * while index_add_1 and dress_1 are not.
     */
    public ArrayList<AdInfo> getIndex(){
        ArrayList<AdInfo> tempList = new ArrayList<> ();
        for(int i = 0;i < adList.size(); ++i){
            if(!adList.get(i).position.startsWith(TYPE_INDEX)){
                continue;
            }
            
            if(adList.get(i).position.startsWith(TYPE_INDEX_ADD)){
                continue;
            }
            tempList.add(adList.get(i));
        }
        return tempList;
    }
    
    /**
     * Collects, in list order, ads whose position starts with index_add_, into a new list on each
     * call.
     */
    public ArrayList<AdInfo> getIndexAdd(){
        ArrayList<AdInfo> tempList = new ArrayList<> ();
        for(int i = 0;i < adList.size(); ++i){
            if(adList.get(i).position.startsWith(TYPE_INDEX_ADD)){
                tempList.add(adList.get(i));
            }
            
        }
        return tempList;
    }
    
}
