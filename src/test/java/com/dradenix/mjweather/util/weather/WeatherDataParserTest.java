/*
 * Feeds hand-built protobuf Weather messages through WeatherDataParser.parseProtoBuf into a fresh
 * CityWeatherInfo and checks what lands in its main, forecast, index, alert and PM parts. Each
 * test builds a Detail, and the parse helper names the city and wraps it in a Weather, which may
 * carry a domain list for $-prefixed urls. Builders stay mutable, so a Detail can be changed after
 * one parse and parsed again.
 */
package com.dradenix.mjweather.util.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradenix.mjweather.data.weather.CityWeatherInfo;
import com.dradenix.mjweather.data.weather.WeatherDayDetailInfo;
import com.dradenix.weather.bean.protobuf.MojiWeather.Image;
import com.dradenix.weather.bean.protobuf.MojiWeather.Weather;
import com.dradenix.weather.bean.protobuf.MojiWeather.Weather.Detail;
import com.dradenix.weather.bean.protobuf.MojiWeather.Weather.Detail.ForecastDayList.ForecastDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherDataParserTest {

    /**
     * Only the two temperatures are set; every other field of the day keeps its protobuf default.
     */
    private static ForecastDay day(int high, int low) {
        return ForecastDay.newBuilder().setTemperatureHigh(high).setTemperatureLow(low).build();
    }

    /**
     * Sets the city name on the caller's own builder, so a reused builder keeps it, and fails the
     * test unless the parser reports success.
     */
    private static CityWeatherInfo parse(Weather.Builder weather, Detail.Builder detail) {
        CityWeatherInfo info = new CityWeatherInfo();
        assertTrue(WeatherDataParser.parseProtoBuf(weather.addDetail(detail.setCityName("北京市")).build(), info));
        return info;
    }

    @Test
    public void todaysHighAndLowComeFromTheSecondForecastDay() {
        Detail.Builder detail = Detail.newBuilder().setCondition(Detail.Condition.newBuilder().setTemperature(21));
        // The first day's 30/20 must not reach today's high and low but the second day's 25/15
        // must, while the current 21 comes from the condition.
        detail.getForecastDayListBuilder().addForecastDay(day(30, 20)).addForecastDay(day(25, 15));
        CityWeatherInfo info = parse(Weather.newBuilder(), detail);
        assertEquals(21, info.mWeatherMainInfo.mCurrentTemperature);
        assertEquals(25, info.mWeatherMainInfo.mHighTemperature);
        assertEquals(15, info.mWeatherMainInfo.mLowTemperature);
        assertEquals(2, info.mWeatherDayDetailInfoList.size());

        // with one day only, the high and low held before stay
        CityWeatherInfo one = new CityWeatherInfo();
        one.mWeatherMainInfo.mHighTemperature = 7;
        // clear() empties the builder's list, so the reused detail now holds one day; the parser's
        // return value is not checked here.
        detail.getForecastDayListBuilder().clear().addForecastDay(day(30, 20));
        WeatherDataParser.parseProtoBuf(Weather.newBuilder().addDetail(detail).build(), one);
        assertEquals(7, one.mWeatherMainInfo.mHighTemperature);
    }

    @Test
    public void dollarUrlsResolveAgainstTheDomainList() {
        Detail.Builder detail = Detail.newBuilder();
        // The number after $ indexes the domain list: $1 picks the second domain, $0 the first,
        // and the rest of the path is kept as it is.
        ForecastDay.Dressing.Item.Builder item = ForecastDay.Dressing.Item.newBuilder()
                .setWapUrl("$1/dress/1.html").setImage(Image.newBuilder().setImage("$0/dress/1.png"));
        detail.getForecastDayListBuilder().addForecastDay(ForecastDay.newBuilder()
                .setDressing(ForecastDay.Dressing.newBuilder().addItem(item)));
        detail.getIndexListBuilder().addIndex(Detail.IndexList.Index.newBuilder()
                .setIconUrl("$2/icon.png").setUrl("http://plain.example/index"));
        // Domains are added in order, so a.example sits at index 0 and b.example at 1.
        CityWeatherInfo info = parse(Weather.newBuilder().addDomain("http://a.example").addDomain("http://b.example"), detail);

        WeatherDayDetailInfo.DressInfo.Content content = info.mWeatherDayDetailInfoList.get(0).mDressInfo.mItems.get(0);
        assertEquals("http://b.example/dress/1.html", content.mWapUrl);
        assertEquals("http://a.example/dress/1.png", content.mImageUrl);
        // an index past the list leaves the url as it came
        assertEquals("$2/icon.png", info.mWeatherIndexInfoList.get(0).mIconUrl);
        assertEquals("http://plain.example/index", info.mWeatherIndexInfoList.get(0).mIndexUrl);
    }

    @Test
    public void alertsAreSortedByLevelThenNewestFirst() {
        Detail.Builder detail = Detail.newBuilder();
        // Levels 1, 3, 3 with times 300, 100, 200: the higher level comes first whatever its time,
        // and between the two level-3 alerts the later publish time leads.
        detail.getAlertListBuilder().setForceUpdate(1)
                .addAlert(Detail.AlertList.Alert.newBuilder().setName("大风蓝色预警").setLevel(1).setPublishTime(300))
                .addAlert(Detail.AlertList.Alert.newBuilder().setName("暴雨橙色预警").setLevel(3).setPublishTime(100))
                .addAlert(Detail.AlertList.Alert.newBuilder().setName("高温橙色预警").setLevel(3).setPublishTime(200));
        CityWeatherInfo info = parse(Weather.newBuilder(), detail);
        assertEquals("高温橙色预警", info.mWeatherAlertInfoList.get(0).mAlertDescription);
        assertEquals("暴雨橙色预警", info.mWeatherAlertInfoList.get(1).mAlertDescription);
        assertEquals("大风蓝色预警", info.mWeatherAlertInfoList.get(2).mAlertDescription);
        assertEquals(1, info.mAlertForceUpdate);
    }

    @Test
    public void aqiFillsThePmInfoOrMarksItEmpty() {
        // The city id and the name set by parse both reach the PM info, and the numeric level 2
        // comes back as the string "2".
        Detail.Builder detail = Detail.newBuilder().setCityId(7)
                .setAqi(Detail.AQI.newBuilder().setValue(68).setLevel(2).setDescription("良"));
        CityWeatherInfo info = parse(Weather.newBuilder(), detail);
        assertFalse(info.mPMInfo.isEmpty);
        assertEquals(7, info.mPMInfo.mPMCityId);
        assertEquals("北京市", info.mPMInfo.mPMCityName);
        assertEquals(68, info.mPMInfo.mQualityIndex);
        assertEquals("良", info.mPMInfo.mPmDescrition);
        assertEquals("2", info.mPMInfo.mAqiGrade);

        // A detail with no AQI at all leaves the PM info flagged empty.
        assertTrue(parse(Weather.newBuilder(), Detail.newBuilder()).mPMInfo.isEmpty);
    }
}
