/*
 * Downloads and stores weather for one saved city on a background thread, then broadcasts the
 * outcome on the event bus. update starts a NetworkThread, which calls updateForReTry to work
 * through the pushed weather domains, then the default domain or a fixed host. Each attempt goes
 * through updateWeather: ensure the device is registered, then fetch by city ID. For the location
 * city (ID -99), the stored location string is first resolved to a city ID. Outcomes travel as
 * Result objects whose errCode is 0 on success, with other small codes for failures, and
 * onFinished uses them to fix the city's show state. The canceled flag and the retry counter are
 * instance state shared across these calls.
 */
package com.dradenix.mjweather.util.weather;

import android.os.Looper;

import com.dradenix.mjweather.Gl;
import com.dradenix.mjweather.data.PushInfo;
import com.dradenix.mjweather.data.PushInfo.WeatherDomain;
import com.dradenix.mjweather.data.event.WeatherUpdateEvent;
import com.dradenix.mjweather.data.weather.CityWeatherInfo;
import com.dradenix.mjweather.data.weather.CityWeatherInfo.ShowType;
import com.dradenix.mjweather.data.weather.WeatherData;
import com.dradenix.mjweather.network.MjServerApiImpl;
import com.dradenix.mjweather.network.MojiAsynClient;
import com.dradenix.mjweather.util.ResUtil;
import com.dradenix.mjweather.util.UrlUtil;
import com.dradenix.wallpaper.util.Util;
import com.dradenix.mjweather.util.http.HttpUtil;
import com.dradenix.wallpaper.util.log.MojiLog;
import com.dradenix.weather.bean.protobuf.MojiWeather;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class WeatherUpdater {

    /**
     * Holds "latitude,longitude" from setLocation, e.g. 39.9 and 116.4 give "39.9,116.4"; null
     * Doubles produce "null,null".
     */
    public String mBaiDuLocationInfo;

    /**
     * Static, so it is shared by all instances; only updateWeatherLocal's catch raises it, and it
     * stops at 3.
     */
    public static int order = 1;
    public static WeatherUpdater createInstance() {
        return new WeatherUpdater();
    }

    /**
     * Accessed under the instance lock because the worker thread reads it while another thread may
     * set it.
     */
    private boolean mCanceled;
    public int mBaiDuRequestCount = 0;
    /**
     * Counts errCode 8 retries in updateWeatherNormal; nothing in this class resets it, so it
     * accumulates over the instance's life.
     */
    private int mRetryTime = 0;

    public synchronized boolean isCanceled() {
        return mCanceled;
    }

    public synchronized void setCanceled(boolean canceled) {
        mCanceled = canceled;
    }

    /**
     * errCode starts at 1 (failure), so a Result no step touches reads as failed; cityIndex
     * defaults to 0.
     */
    public static class Result {
        public int cityIndex;
        public int errCode = 1;
        public Object errMsg;
    }

    /**
     * 判断更新结果是否成功
     * 
     * @return true 更新成功，false 更新失败
     */
    public static boolean isSucceed(Result result) {
        // Code 3 counts as success as well as 0, so onFinished takes its success branch for
        // it.
        if (result != null && (result.errCode == 0 || result.errCode == 3)) {
            return true;
        }
        return false;
    }

    /**
     * When true, getWeatherTime sends 0 instead of the stored weather timestamp.
     */
    private boolean isForceUpdateAllData;

    public WeatherUpdater() {
    }

    public boolean update() {
        // Updates city index 0 outside service mode.
        return update(0, false);
    }

    public void setLocation(Double latitude, Double longitude) {
        String result = latitude + "," + longitude;
        mBaiDuLocationInfo = result;
    }

    public String getLocation() {
        return mBaiDuLocationInfo;
    }

    protected boolean mIsRunInService;

    /**
     * Returns true immediately; the real outcome arrives later in the WeatherUpdateEvent posted by
     * onFinished. The flag is set before start() so the new thread sees it.
     */
    public boolean update(int index, boolean inService) {
        mIsRunInService = inService;
        new NetworkThread(index).start();
        return true;
    }

    private class NetworkThread extends Thread {
        private int mCityIndex;

        public NetworkThread(int cityIndex) {
            mCityIndex = cityIndex;
        }

        @Override
        public void run() {
        	// Each update starts a fresh thread, so Looper.prepare runs once per thread and does
        	// not throw for a second Looper.
        	Looper.prepare();
            Result result = updateForReTry(mCityIndex);

            // Guarantees onFinished gets a Result: errCode 1, the network_exception text, and
            // cityIndex left at 0.
            if (result == null) {
                result = new Result();
                result.errCode = 1;
                result.errMsg = ResUtil.getStringById(Util
                        .getStringIdByName("network_exception"));
            }
            onFinished(result);
        }
    }

    protected void saveCityInfo(int index) {
        // Stamping the time means a later failed update returns this city to ST_OK rather than
        // ST_NEED_BE_UPDATE in onFinished.
        CityWeatherInfo updateCity = WeatherData.getCityInfo(index);
        //更新缓存当前时间
       updateCity.mLastUpdateTimeStamp = System.currentTimeMillis();

        Gl.saveCityInfo(index, updateCity);
    }

    /**
     * 用于在保存城市数据之后进行检查，仅在服务中运行时
     * 
     * @param index 更新之城市索引项
     */
    protected void doCheckAfterSaveIfRunInService(int index) {
        if (mIsRunInService) {
        }
    }

    protected void onFinished(Result result) {
        CityWeatherInfo updateCity = WeatherData.getCityInfo(result.cityIndex);
        // On failure only an ST_UPDATING city is changed: one never saved (timestamp <= 0) goes
        // back to ST_NEED_BE_UPDATE, one with earlier data returns to ST_OK so the old data keeps
        // showing.
        if (!isSucceed(result)) {

            if (updateCity.mShowType == ShowType.ST_UPDATING) {
                if (updateCity.mLastUpdateTimeStamp <= 0) {
                    // 回滚
                    updateCity.mShowType = ShowType.ST_NEED_BE_UPDATE;
                } else {
                    updateCity.mShowType = ShowType.ST_OK;
                }
            }

        } else {
            Gl.setOldCityIndex(result.cityIndex);
            MojiLog.d("WeatherUpdater", "download city name");
            if (updateCity.m_cityID == -99) {
	        		int cityId = updateCity.mWeatherMainInfo.mCityId;
            }
        }

        // Posted for success and failure alike, from the worker thread that ran the update.
        EventBus.getDefault().post(new WeatherUpdateEvent(result));
    }

    protected Result register() {
        Result result = new Result();
        String regCode = Gl.getRegCode();
        // Registration runs only when no reg code is stored; a stored one gives errCode 0 and
        // updateWeather proceeds. A reply with under two lines, or one seen after a cancel, keeps
        // the default errCode 1, which updateWeather turns into 5.
        if (regCode.length() <= 0) {
            try {
                // 初始化注册
                String regUrl = UrlUtil.getRegisterURL(null);
                MjServerApiImpl api = MjServerApiImpl.getInstance();
                String resp = api.doRegister(regUrl);

                if (!Util.isNull(resp)) {
                    // Example: a reply "0\r\nABC123" splits into ["0", "ABC123"], and
                    // processRegisterResult saves ABC123 as the reg code.
                    String[] replyLines = resp.split("\r\n");
                    if (replyLines.length >= 2 && !isCanceled()) {
                        result = processRegisterResult(replyLines);
                    }
                }
            } catch (Exception e) {
                MojiLog.e("WeatherUpdater", "", e);
            }
        } else {
            result.errCode = 0;
        }
        return result;
    }

    /**
     * replyLines[0] is the status. "0" or "5" stores replyLines[1] as the reg code. "2" gives
     * errCode 4 with replyLines[2] as the message, keeping network_exception when replyLines[2] is
     * absent. Anything else stays at errCode 5.
     */
    protected Result processRegisterResult(String[] replyLines) {
        String errMsg;
        Result result = new Result();
        result.errCode = 5;
        result.errMsg = ResUtil.getStringById(Util
                .getStringIdByName("network_exception"));
        // register always passes at least two lines, so the else branch only runs for other
        // callers passing null or an empty array; it resets all city info and marks city 0 for
        // update unless it is ST_OK.
        if (replyLines != null && replyLines.length > 0) {
            boolean isUpdateSucceed = "0".equals(replyLines[0]);
            boolean isNewVersion = "5".equals(replyLines[0]);
            boolean isMustUpgrade = "2".equals(replyLines[0]);
            boolean isHasApk = "8".equals(replyLines[0]);

            if (isUpdateSucceed || isNewVersion) {
                // 更新渠道号,并保存
                Gl.saveOldPartnerID(Gl.getPartnerID());
                String regCode = replyLines[1];

                Gl.saveRegCode(regCode);
                result.errCode = 0;
            } else if (isMustUpgrade) {
                result.errCode = 4;
                try {
                    result.errMsg = replyLines[2];
                } catch (Exception e) {
                    errMsg = e.getMessage();
                    MojiLog.e("WeatherUpdater", errMsg);
                }
            }
        } else {
            WeatherData.resetAllCityInfo();

            if (WeatherData.getCityInfo(0).mShowType != ShowType.ST_OK) {
                WeatherData.getCityInfo(0).mShowType = ShowType.ST_NEED_BE_UPDATE;
            }
        }
        return result;
    }

    protected Result updateForReTry(int cityIndex) {

        PushInfo push = WeatherData.getPushInfo();
        // A null list throws inside the try below, leaving the default failed Result with
        // cityIndex 0.
        ArrayList<WeatherDomain> data_domains = push.weatherDomains;
        String defalutDomain =  WeatherData.getPushInfo().defaultDemain;
        Result result = new Result(); 
        int size;
        	 try{
        		if(!data_domains.isEmpty()){
		            size = data_domains.size();
		            // For a normal city a success adds one to that domain's score and stops the
		            // loop, a failure subtracts one; e.g. domains A then B where A fails and B
		            // succeeds leave A at -1, B at +1. These scores are what sortDomains receives
		            // at the end.
		            for (int j = 0; j < size; j++) {
		                WeatherDomain data = data_domains.get(j);
		                result = updateWeather(data.domain, cityIndex);
		                if (!isLocation(cityIndex)) {
		                    if (result != null && result.errCode == 0) {
		                        data.setScore(data.score + 1);
		                        break;
		                    } else {
		                        data.setScore(data.score - 1);// 扣分
		                    }
		                } else {
		                    // For the location city errCode 2 (network or location failure) ends
		                    // all retries at once; other codes move on to the next domain without
		                    // scoring.
		                    if (result.errCode == 2) {
		                    	return result;
		                    }
		                }
		                // In service mode only the first domain is tried, whatever its outcome.
		                if (mIsRunInService) {
		                    return result;
		                }
		            }
		            // 使用默认域名更新
		            MojiLog.d("WeatherUpdater", "" + defalutDomain);
		            // A normal city that succeeded already broke out with errCode 0, so the
		            // default domain is only a last try after every pushed domain failed.
		            if (!Util.isNull(defalutDomain)
		                    && (result == null || result.errCode != 0)) {
		                result = updateWeather(defalutDomain, cityIndex);
		            }
	            }else{
	            	// With no pushed domains a fixed host is used, and no scoring or
	            	// default-domain step applies.
	            	result = updateWeather("cdn001.weather.example", cityIndex);
	            }
        	}catch(Exception e){
        		MojiLog.e("WeatherUpdater", "", e);
        	}
                // Sits outside the try, so it runs even after an exception.
                WeatherData.getPushInfo().sortDomains();
        return result;
    }

    /**
     * 先注册，再根据城市类型请求天气数据
     */
    protected Result updateWeather(String url, int cityIndex) {
        // Clearing the flag here means a cancel made before this attempt does not carry into it;
        // only a cancel during the attempt is seen.
        setCanceled(false);

        Result result = new Result();
        try {
            result = register();

            // register never returns null, so a non-zero code here is a failed registration,
            // reported as errCode 5 for this city.
            if (result != null && result.errCode == 0) {
                // 请求天气
                if (isLocation(cityIndex)) {
                    MojiLog.d("WeatherUpdater", "location weather update");
                    result = updateWeatherLocal(cityIndex);
                } else {
                    MojiLog.d("WeatherUpdater", "normal city weather update");
                    result = updateWeatherNormal(url, cityIndex);
                }
            } else {
                result.errCode = 5;
                result.cityIndex = cityIndex;
            }
        } catch (Exception e) {
            // The code stays whatever it was when the throw happened, e.g. the initial 1 if
            // register itself threw.
            result.cityIndex = cityIndex;
            MojiLog.e("WeatherUpdater", "do update error", e);
        }
        return result;
    }

    /**
     * 是否为定位城市
     */
    public boolean isLocation(int cityIndex) {
        CityWeatherInfo info = WeatherData.getCityInfo(cityIndex);
        // -99 marks the location-based city; every other ID is a fixed city.
        return info.m_cityID == -99;
    }

    // 天气时间戳
    private long getWeatherTime(CityWeatherInfo info) {
        // Sends 0 when a full refresh is forced, otherwise the timestamp of the stored weather.
        return isForceUpdateAllData ? 0
                : info.mWeatherMainInfo.mTimeStamp;
    }

    /**
     * 请求普通城市天气
     */
    private Result updateWeatherNormal(String url, int cityIndex) {
        Result result = new Result();
        try {
            CityWeatherInfo info = WeatherData.getCityInfo(cityIndex);

            HttpUtil.RequestResult rt = MojiAsynClient.getWeatherInfo(
                    info.m_cityID,
                    getWeatherTime(info));

            // 423 is reported as a wrong phone date: errCode 1 with the date-wrong message, or 6
            // if canceled.
            if (rt.respCode == 423) {
                result = doPhoneDateWrong(cityIndex);
            } else if (rt.respCode == HttpURLConnection.HTTP_OK) {
                result = processCDNGetWeatherResult(cityIndex, rt.mInputStream,
                        info.m_cityID);
                // Each errCode 8 waits 4 s and recurses; the third one over the instance's life
                // (mRetryTime 1, 2, then 3) instead processes a null stream, which yields errCode
                // 1 with network_exception.
                if (result.errCode == 8) {
                    mRetryTime++;
                    if (mRetryTime >= 3) {
                        result = processCDNGetWeatherResult(cityIndex, null,
                                info.m_cityID);
                    } else {
                    	/**
                    	 * 等待4s
                    	 */
                        try {
                            Thread.sleep(4000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        result = updateWeatherNormal(url, cityIndex);
                    }
                }
            } else if (rt.respCode == HttpURLConnection.HTTP_NOT_FOUND) {
                // 404，请求另一个域名
                result = retryAnotherResult(cityIndex,
                        info.m_cityID, false);

            } else {
                // Any other status, 404 included, falls back to the fixed CDN path through
                // retryAnotherResult.
                result = retryAnotherResult(cityIndex,
                        info.m_cityID, false);
            }
        } catch (Exception e) {
            // Network exceptions become errCode 2 with a matching localized message; a cancel seen
            // here overrides the code with 6.
            String message = null;
            result.cityIndex = cityIndex;
            result.errCode = 2;

            if (e instanceof SocketTimeoutException) {
                message = ResUtil.getStringById(Util
                        .getStringIdByName("socket_time_out"));
            } else if (e instanceof ConnectTimeoutException) {
                message = ResUtil.getStringById(Util
                        .getStringIdByName("connection_time_out"));
            } else if (e instanceof UnknownHostException) {
                message = ResUtil.getStringById(Util
                        .getStringIdByName("unknown_host_error"));
            } else {
            	// E.g. an IllegalStateException gives the unknown_exception_is text followed by
            	// "IllegalStateException".
            	message = ResUtil.getStringById(Util
                        .getStringIdByName("unknown_exception_is"))
                        + e.getClass().getSimpleName();
            }
            result.errMsg = message;

            if (isCanceled()) {
                result.errCode = 6;
            }
            MojiLog.d("WeatherUpdater", "", e);
        } 
        return result;
    }

    /**
     * 请求定位天气
     */
    private Result updateWeatherLocal(int cityIndex) {
        Result result = new Result();
        String message = null;
        try {
            CityWeatherInfo info = WeatherData.getCityInfo(cityIndex);
            String locationAddress;

            locationAddress = getLocation();

            // Without a stored location the attempt fails immediately with errCode 2 (or 6), which
            // makes updateForReTry stop.
            if (Util.isNull(locationAddress)) {
                result = doLocationFail(Gl.Ct().getString
                		(Util
                        .getStringIdByName("no_location_infomation")),
                        cityIndex);
            } else {
                int cityId = 0;
                HttpUtil.RequestResult rt = MojiAsynClient
                        .getCityIdByBaiduLocation(locationAddress);
                if (rt.respCode != HttpURLConnection.HTTP_OK) {
                    result = doLocationFail(rt.respCode + "", cityIndex);
                } else {
                    String content = convertStreamToString(rt.mInputStream);
                    MojiLog.d("WeatherUpdater", "content="+content);
                    JSONObject jsonObj = new JSONObject(content);

                    JSONObject rc = jsonObj.optJSONObject("rc");
                    // optInt yields 0 for a missing "c", so only an explicit non-zero code fails,
                    // using the server's "p" text.
                    if (rc != null) {
                        int c = rc.optInt("c");
                        if (c != 0) {
                            result = doLocationFail(
                                    rc.optString("p"),
                                    cityIndex);
                            return result;
                        }
                    }
                    JSONObject jsObject = jsonObj
                            .optJSONObject("result");
                    if (jsObject != null) {
                        cityId = jsObject
                                .optInt("city_id");
                    }
                    // If the reply has no result.city_id, or it is 0, the city ID stored for this
                    // city is used instead.
                    if (cityId == 0) {
                        cityId = info.mWeatherMainInfo.mCityId;
                    }
                    // rt is reused for the weather request with the resolved ID; status handling
                    // mirrors updateWeatherNormal, but there is no errCode 8 wait-and-retry here.
                    rt = MojiAsynClient.getWeatherInfo(
                            cityId,
                            getWeatherTime(info));
                    MojiLog.d("WeatherUpdater", "location weather update");
                    if (rt.respCode == 423) {
                        result = doPhoneDateWrong(cityIndex);
                    } else if (rt.respCode == HttpURLConnection.HTTP_OK) {
                        result = processLocationGetWeatherResult(cityIndex,
                                rt.mInputStream, cityId);
                    } else if (rt.respCode == HttpURLConnection.HTTP_NOT_FOUND) {
                        // 404，请求另一个域名
                        result = retryAnotherResult(cityIndex, cityId,
                                true);
                    } else {
                        result = retryAnotherResult(cityIndex, cityId,
                                true);
                    }
                }
            }
        } catch (Exception e) {
        	if(order<3){
        		order++;
        	}
            // Same exception mapping as updateWeatherNormal: errCode 2 with a localized message,
            // or 6 if canceled.
            result.cityIndex = cityIndex;
            result.errCode = 2;
            if (e instanceof SocketTimeoutException) {
                message = ResUtil.getStringById(Util
                        .getStringIdByName("socket_time_out"));
            } else if (e instanceof ConnectTimeoutException) {
                message = ResUtil.getStringById(Util
                        .getStringIdByName("connection_time_out"));
            } else if (e instanceof UnknownHostException) {
                message = ResUtil.getStringById(Util
                        .getStringIdByName("unknown_host_error"));
            } else {
            	message = ResUtil.getStringById(Util
                        .getStringIdByName("unknown_exception_is"))
                        + e.getClass().getSimpleName();
            }
            result.errMsg = message;

            if (isCanceled()) {
                result.errCode = 6;
            }
            MojiLog.d("WeatherUpdater", "code="+result.errCode+",msg="+result.errMsg);
            MojiLog.e("WeatherUpdater", "失败了", e);

        }
        return result;
    }

    private Result retryAnotherResult(int cityIndex, int cityId,
            boolean isLocation) {
        Result result;
        try {
            // The path is the fixed base followed by the current language, a slash and cityId plus
            // ".xml".
            HttpUtil.RequestResult rtResult = HttpUtil
                    .doGet("http://cdn.weather.example/pb/"
                            + Util.isoCurrentLanguage()
                            + "/"
                            + cityId + ".xml", 0, true);
            MojiLog.d("WeatherUpdater", "走入第二个域名，请求天气数据");
            if (rtResult.respCode == HttpURLConnection.HTTP_OK) {
                // The location parser defaults to the update_weather_fail message, the CDN parser
                // to network_exception.
                result = (isLocation) ? processLocationGetWeatherResult(
                        cityIndex, rtResult.mInputStream,
                        cityId) : processCDNGetWeatherResult(
                        cityIndex, rtResult.mInputStream, cityId);
                return result;
            } else {
                int respCode = rtResult.respCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Non-200 replies and exceptions both end here with errCode 1 and a null errMsg.
        result = new Result();
        result.cityIndex = cityIndex;
        result.errCode = 1;
        return result;

    }
    
    
    /**
     * Reads line by line and rejoins with \r\n, so any non-empty result ends in \r\n. Decoding
     * uses the platform default charset. The stream is closed in finally even after a read error,
     * which leaves a partial string.
     */
    public String convertStreamToString(InputStream is) {   
    	
    	BufferedReader reader = new BufferedReader(new InputStreamReader(is));  
    	StringBuilder sb = new StringBuilder();  
    	String line = null;  
        try {  

            while ((line = reader.readLine()) != null) {  
                sb.append(line + "\r\n");  
            }  
        } catch (IOException e) {  
            e.printStackTrace();  
        } finally {  
            try {  
                is.close();  
            } catch (IOException e) {  
                e.printStackTrace();  
            }  
        }  
        return sb.toString();  
    }  

    /**
     * Prefixing "" turns a null errMsg into the text "null"; errCode 2 is the code updateForReTry
     * stops on for the location city.
     */
    private Result doLocationFail(String errMsg, int cityIndex) {
        Result result = new Result();
        result.cityIndex = cityIndex;
        result.errCode = 2;
        result.errMsg = "" + errMsg;

        if (isCanceled()) {
            result.errCode = 6;
        }
        return result;
    }

    /**
     * Uses errCode 1, not 2, so for the location city updateForReTry keeps trying further domains
     * after a 423.
     */
    private Result doPhoneDateWrong(int cityIndex) {
        Result result = new Result();
        result.cityIndex = cityIndex;
        result.errCode = 1;
        result.errMsg = Gl.Ct()
                .getString(Util.getStringIdByName("msg_weather_data_date_wrong"));

        if (isCanceled()) {
            result.errCode = 6;
        }
        return result;
    }

    /**
     * Starts from a failed Result; a null stream returns it unchanged, and a cancel seen before
     * parsing gives 6 without parsing.
     */
    private Result processCDNGetWeatherResult(int cityIndex, InputStream content, int cityID) {
        Result result = new Result();
        result.cityIndex = cityIndex;
        result.errCode = 1;
        result.errMsg = ResUtil.getStringById(Util
                .getStringIdByName("network_exception"));
        if (content != null) {
            if (!isCanceled()) {

                processSucceedCase(cityIndex, content, result);
            } else {
                result.errCode = 6;
            }

        }
        return result;
    }

    /**
     * Unlike the CDN variant, cancellation is checked again after parsing, so a cancel during
     * parsing reports 6 even though the data was already saved.
     */
    private Result processLocationGetWeatherResult(int cityIndex, InputStream content,
            int cityID) {
        Result result = new Result();
        result.cityIndex = cityIndex;
        result.errCode = 1;
        result.errMsg = ResUtil.getStringById(Util
                .getStringIdByName("update_weather_fail"));
        if (content != null) {
            if (!isCanceled()) {
                processSucceedCase(cityIndex, content, result);
            }

            if (isCanceled()) {
                result.errCode = 6;
            }
        }
        return result;
    }

    // 处理更新成功后结果
    private boolean processSucceedCase(int cityIndex, InputStream content, Result result) {
        boolean succeed = true;
        CityWeatherInfo city = WeatherData.getCityInfo(cityIndex);

        try {
        	
            // parseFrom reads the whole stream as one protobuf message; malformed data throws and
            // becomes errCode 7 in the catch.
            MojiWeather.Weather weatherData = MojiWeather.Weather.parseFrom(content);
            MojiLog.d(this, "Weather data = " + weatherData);
            if (weatherData != null) {

                int code = 0;
                if (code == 1) {
                    result.errCode = 8;
                } else {
                    // Parsing into a fresh object means a failed conversion leaves the stored city
                    // data untouched apart from its show type.
                    CityWeatherInfo tmpInfo = new CityWeatherInfo();
                    if (!WeatherDataParser.parseProtoBuf(weatherData, tmpInfo)) {
                        city.mShowType = ShowType.ST_NEED_BE_UPDATE;
                        result.errCode = 7;
                    } else {
                        result.errCode = 0;

                        // Merge must come first, because saveCityInfo reads the city back from
                        // WeatherData and persists it; saving before merging would store the old
                        // data.
                        WeatherData.mergeWeatherInfo(city, tmpInfo);

                        // 若在服务中，则进行检测
                        doCheckAfterSaveIfRunInService(cityIndex);

                        // 保存城市天气信息
                        saveCityInfo(cityIndex);
                        // 保存城市数据
                        WeatherData.saveWeatherData(city, cityIndex);
                    }
                }

            } else {
                city.mShowType = ShowType.ST_NEED_BE_UPDATE;
            }
        } catch (Exception e) {
            MojiLog.e("WeatherUpdater", "Update weather ", e);
            result.errCode = 7;
            succeed = false;
        }
        // False only when an exception was caught; the callers in this class read result.errCode
        // instead.
        return succeed;
    }
}
