/*
 * Data holders for air-quality readings. PMItem carries one set of pollutant values, texts, ad
 * fields and observation entries, while PMTotalInfo pairs two PMItems, ChineseAqiData and
 * USAqiData, with a 24-hour trend list for each. All nested classes are static and Serializable,
 * whereas the outer PMInfo is neither and only groups them.
 */
package com.dradenix.mjweather.data.weather;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PMInfo {
    public static class PMItem implements Serializable{
        private static final long serialVersionUID = 1L;
        
        public boolean isEmpty;
        public int mPMCityId;
        /**
         * String fields start as empty strings rather than null, so they can be concatenated or
         * compared without null checks.
         */
        public String mPMCityName = "";
        public int mQualityIndex;
        public String mQualityLeavel = "";
        public String mQualityDescribe = "";
        
        public int mPM2p5;
        public int mPM10;
        public String mPublishTime = "";
        
        public int mPM2p5Aqi;
        public int mPM10Aqi;
        public int mSo2;
        public int mCo;
        public int mNo2;
        public int mO3;
        public int mHiaqi;
        public int mLiaqi;
        public String mPrimaryPollutant = "";
        public String mHname = "";
        public String mLname = "";
        
        public String mPmTitle = "";
        public String mCityAverageName = "";
        public String mAqiGrade = "";
        public String mPmDescrition = "";
        public String mContent = "";
        public String mShareText = "";
        public String mShareDesc = "";
        public String mAqiUnit = "";

        public int mSourceIndex;
        public String mSource = "";
        public String mShowDesc = "";

        public boolean mNeedPopUp;
        
        public String adDesc = "";
        public String adSd = "";
        public String adEd = "";
        public String adSt = "";
        public String adEt = "";
        public String adUrl = ""; // 点击跳转地址
        
        public List<AqiObservationItem> observationItems = new ArrayList<>();
        
        /**
         * Resets the fields it names to 0, false or an empty string and empties observationItems
         * in place, so a PMItem can be reused for another reading.
         */
        public void clear(){
            mPMCityId = 0;
            mPMCityName = "";
            mQualityIndex = 0;
            mQualityLeavel = "";
            mQualityDescribe = "";
            
            mPM2p5 = 0;
            mPM10 = 0;
            mPublishTime = "";
          
            mPM2p5Aqi = 0; 
            mPM10Aqi = 0;
            mSo2 = 0;
            mCo = 0;
            mNo2 = 0;
            mO3 = 0;
            mHiaqi = 0;
            mLiaqi = 0;
            mPrimaryPollutant = "";
            mHname = "";
            mLname = "";
            
            mPmTitle = "";
            mCityAverageName = "";
            mAqiGrade = "";
            mPmDescrition = "";
            mContent = "";
            mShareText = "";
            mNeedPopUp = false;
            
            adDesc = "";
            adSd = "";
            adEd = "";
            adSt = "";
            adEt = "";
            adUrl = "";

            // Empties the existing list rather than replacing it, so any caller holding a
            // reference to observationItems sees it emptied too.
            observationItems.clear();

            mSourceIndex = 0;
            mSource = "";
        }
    }
    
    public static class PMTotalInfo implements Serializable{     
        private static final long serialVersionUID = 1L;
                
        /**
         * Both start as null; only the two trend lists are created up front.
         */
        public PMItem ChineseAqiData;
        public PMItem USAqiData;
        public List<AqiTrend24Hour> aqiTrendOfChina = new ArrayList<>();   
        public List<AqiTrend24Hour> aqiTrendOfUS = new ArrayList<>();

    }

    public static class AqiObservationItem implements Serializable {
        private static final long serialVersionUID = 1L;

        public String name = "";
        /**
         * aqi starts at -1 rather than 0, unlike PMItem's int fields, so an unset entry differs
         * from a reading of 0.
         */
        public int aqi = -1;
        public String primaryPolutant = "";
        public String desc = "";

    }

    public static class AqiTrend24Hour implements Serializable{
        private static final long serialVersionUID = 1L;

        public String date = "";
        public String hour = "";
        /**
         * Has the same -1 default as AqiObservationItem.aqi; date and hour are kept as strings,
         * not parsed.
         */
        public int aqi = -1;

    }
}
