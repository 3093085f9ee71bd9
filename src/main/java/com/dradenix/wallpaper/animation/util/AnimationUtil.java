/*
 * Static helpers for an animated weather wallpaper. Based on the current city's weather and the
 * chosen wallpaper id, they pick a scene XML name and parse it into an XMLSceneData, reading
 * either a file under the wallpaper's save path or an app XML resource, and cache the result per
 * weather key. getBgBitmap and the two point helpers then take that XMLSceneData to load a
 * background image, scale it to the screen and place actors on it. Another group of methods hands
 * out random coordinates and angles from pools that do not repeat a value until the pool is used
 * up. All state lives in static fields shared by every caller, and releaseScene empties the pools
 * and caches and recycles the cached bitmaps.
 */
package com.dradenix.wallpaper.animation.util;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.SparseArray;

import com.dradenix.mjweather.data.WeatherShareData;
import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.data.WeatherData;
import com.dradenix.wallpaper.model.main.MainComUtils;
import com.dradenix.wallpaper.util.ResUtil;
import com.dradenix.wallpaper.util.UiUtil;
import com.dradenix.wallpaper.util.Util;
import com.dradenix.wallpaper.util.image.PhotoProcessing;
import com.dradenix.wallpaper.util.log.MojiLog;
import com.dradenix.wallpaper.util.log.UserLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Final class with only static members, so every field below is process-wide state shared by all
 * wallpaper code that calls in.
 */
public final class AnimationUtil {

	private static final String TAG = AnimationUtil.class.getName();

	/**
	 * Holds whatever setCurrentDrawTime last stored; nothing in this class computes with it, so
	 * its unit and meaning come from the callers.
	 */
	private static long currentDrawTime;

	/**
	 * 保存动画开始绘制时间
	 */
	private static long startDrawTime;

	/**
	 * Pool of y pixel values not yet handed out by produceRandomPosition; it is public, filled
	 * lazily when empty and cleared by releaseScene.
	 */
	public static ArrayList<Integer> heightList;

	/**
	 * Pool of x pixel values for produceRandomPosition, managed the same way as heightList but
	 * drained independently of it.
	 */
	public static ArrayList<Integer> widthList;

	/**
	 * Pool of y values for produceRainPosition; separate from heightList, so the two generators
	 * never take values from each other.
	 */
	private static ArrayList<Integer> heightPointList;

	/**
	 * Pool of x values for produceRainPosition, filled with an inclusive range when empty.
	 */
	private static ArrayList<Integer> widthPointList;

	/**
	 * 存放天气动画png图片
	 */
	public static HashMap<String, Bitmap> drawableBank = new HashMap<String, Bitmap>();

	/**
	 * Bitmaps stored here are recycled and dropped by releaseRainCache, which runs from
	 * releaseScene and also from getBgBitmap when decoding the background runs out of memory.
	 */
	public static HashMap<String, Bitmap> rainCacheMap = new HashMap<String, Bitmap>();

	/**
	 * 屏幕高
	 */
	private static int height = 0;

	/**
	 * 屏幕宽
	 */
	private static int width = 0;

	/**
	 * 底部状态栏高度
	 */
	private static int smartBarHeight = 50;

	/**
	 * 屏幕宽高，如720x1080
	 */
	public static String widthHeight = GlobalApplication.getWallpaperContext().getResources()
			.getDisplayMetrics().widthPixels
			+ "x"
			+ GlobalApplication.getWallpaperContext().getResources().getDisplayMetrics().heightPixels;

	/**
	 * key（天气映射ID） value(天气动画数据)
	 */
	public static HashMap<Integer, XMLSceneData> xmlSceneCache = new HashMap<Integer, XMLSceneData>();

	/**
	 * Scenes parsed from XML files in the wallpaper save path, keyed by the same weather key as
	 * xmlSceneCache but kept in a separate map, so one key can hold both a downloaded and a
	 * built-in scene.
	 */
	public static final SparseArray<XMLSceneData> xmlLocalSceneCache = new SparseArray<XMLSceneData>();

	/**
	 * Source of each cached scene, so an entry parsed from another xml is not reused.
	 */
	private static final HashMap<Integer, String> xmlSceneNames = new HashMap<Integer, String>();

	/**
	 * Full path plus file name that each xmlLocalSceneCache entry was parsed from.
	 * releaseXMlSceneData leaves it as is, but once the cache is cleared a lookup yields null and
	 * a reparse happens anyway.
	 */
	private static final SparseArray<String> xmlLocalSceneNames = new SparseArray<String>();

	/**
	 * 是否分享到微信
	 */
	public static boolean isShareWX = false;

	/**
	 * 制作天气效果，预览的时候的图
	 */
	private static Bitmap makePreviewBitmap;

	/**
	 * 制作天气预览的时候，检查效果
	 */
	private static boolean isCheckAnimationPreview;

	/**
	 * 是否在制作天气效果预览
	 */
	public static boolean isMakePreview = false;

	/**
	 * @desc 释放Scene
	 */
	public static void releaseScene() {
		// Locks on drawableBank so two releaseScene calls cannot interleave their clearing and
		// recycling; the other methods in this class do not take this lock.
		synchronized (drawableBank) {
			// The pools are created lazily by the position generators, so any of them can still be
			// null if that generator has never run.
			if (heightList != null) {
				heightList.clear();
			}
			if (widthList != null) {
				widthList.clear();
			}
			if (heightPointList != null) {
				heightPointList.clear();
			}
			if (widthPointList != null) {
				widthPointList.clear();
			}
			// Cached scenes are dropped first, then the bitmaps are recycled; the next
			// getXmlSceneData call reparses from scratch.
			releaseXMlSceneData();
			releaseRainCache();
			releaseDrawableBank();
		}
	}

	/**
	 * 制作动画预览的名字
	 */
	private static String makeAnimationXmlName;

	/**
	 * The name stored here replaces the weather-based choice in getXmlSceneData only while
	 * isMakePreview is true, makePreviewBitmap is non-null and isCheck is true.
	 */
	public static void setIsCheckPreviewAnimation(boolean isCheck, String xmlName) {
		AnimationUtil.isCheckAnimationPreview = isCheck;
		AnimationUtil.makeAnimationXmlName = xmlName;
	}

	public static boolean getIsCheckPreviewAnimation() {
		return isCheckAnimationPreview;
	}

	/**
	 * While isMake is true and this bitmap is non-null and not recycled, getBgBitmap uses it as
	 * the background instead of any file or resource.
	 */
	public static void setMakePreviewBitmap(boolean isMake, Bitmap bitmap) {
		AnimationUtil.makePreviewBitmap = bitmap;
		AnimationUtil.isMakePreview = isMake;
	}

	public static boolean getIsMakePreview() {
		return AnimationUtil.isMakePreview;
	}

	/**
	 * @Description 根据文件路径获取图片，文件不存在或读取失败时返回null
	 * @param path 路径
	 * @param name fileName
	 * @param type 后缀
	 */
	public static Bitmap getBitmapFileByName(String path, String name, String type) {
		// Returns null when the file is missing, when decoding fails (decodeStream gives null) or
		// when opening throws; the exception is logged and not rethrown.
		Bitmap bitmap = null;
		InputStream ips = null;
		// The parts are joined with no separator, so path must already end with one, e.g. "/dir/"
		// + "bg" + ".jpg" gives "/dir/bg.jpg".
		String path2 = path + name + type;
		try {
			File file = new File(path2);
			if (file.exists()) {
				ips = new FileInputStream(path2);
				bitmap = BitmapFactory.decodeStream(ips);
			}
		} catch (Exception e) {
			MojiLog.e(TAG, "", e);
		} finally {
			// The stream is closed in finally so that a failed decode does not leave the file
			// handle open.
			if (ips != null) {
				try {
					ips.close();
				} catch (IOException e) {
					MojiLog.e(TAG, "", e);
				}
			}
		}
		return bitmap;

	}

	/**
	 * @desc 释放rainCacheMap中的图片
	 */
	private static void releaseRainCache() {
		// Bitmaps are recycled before clear, so callers must not keep references to them.
		if (!rainCacheMap.isEmpty()) {
			// Each value is looked up by its key; entries that are null or already recycled are
			// skipped, so recycle runs at most once per bitmap.
			Iterator<String> iter = rainCacheMap.keySet().iterator();
			while (iter.hasNext()) {
				Bitmap bitmap = rainCacheMap.get(iter.next());
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			// Clearing happens after recycling so that no recycled bitmap stays reachable through
			// this map.
			rainCacheMap.clear();
		}
	}

	/**
	 * 释放drawableBank中的图片
	 */
	public static void releaseDrawableBank() {
		// Bitmaps that are already recycled are skipped.
		if (!drawableBank.isEmpty()) {
			// Same walk as releaseRainCache: every live bitmap is recycled before the map is
			// emptied.
			Iterator<String> iter = drawableBank.keySet().iterator();
			while (iter.hasNext()) {
				Bitmap bitmap = drawableBank.get(iter.next());
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			drawableBank.clear();
		}
	}

	/**
	 * 释放场景
	 */
	public static void releaseXMlSceneData() {

		// Only the scene maps are emptied; xmlSceneNames and xmlLocalSceneNames keep their
		// entries, which is harmless because a missing cache entry always forces a reparse.
		xmlSceneCache.clear();
		xmlLocalSceneCache.clear();
	}

	/**
	 * 获取动画数据。
	 * @param context
	 * @param id 预览时的天气ID
	 * @param isPreviewColor
	 * @return
	 */
	public static XMLSceneData getXmlSceneData(Context context, int id, boolean isPreviewColor) {
		// Works in three stages: pick a weather key and a wallpaper id, turn them into an XML name
		// through one of the name tables, then return a cached scene or parse one. The result is
		// the XMLSceneData later passed to getBgBitmap and the point helpers.
		XMLSceneData data = null;
		String xmlName = "";
		int key = 0;
		WeatherShareData weatherSharedDataBean = WeatherData.getAllCityInfo(GlobalApplication.getCurrCityIndex());
		long useringWallPaperId = 0;
		// Preview with a non-negative id uses that id directly as the key, so the key is an index
		// into the preview branch of the name tables rather than a raw weather id.
		if (isPreviewColor && id >= 0) {
			key = id;
			useringWallPaperId = GlobalApplication.getPreviewWallpaperId();
		} else {
			// A temporary wallpaper id of -1 means none is set, so the wallpaper in use is taken
			// instead.
			long templongWallPaperId = GlobalApplication.getUseTempWallpaperId();
			if (templongWallPaperId != -1) {
				useringWallPaperId = templongWallPaperId;
			} else {
				useringWallPaperId = GlobalApplication.getUseWallpaperId();
			}

			// With no weather data for the current city the key stays 0, which every name table
			// maps to a fine-day scene.
			if (weatherSharedDataBean == null) {
				key = 0;
			} else {
				// Wallpaper id -2 keeps the raw weather id; any other id passes it through
				// MainComUtils.convertWeatherIdForNine first.
				if (useringWallPaperId != -2) {
					key = MainComUtils.convertWeatherIdForNine(weatherSharedDataBean.mWeatherId);
				} else {
					key = weatherSharedDataBean.mWeatherId;
				}
			}
		}
		UserLog.d(TAG, "\u5929\u6c14\u6539\u53d8\uff0cgeXmlData\uff1a" + key);
		// When the wallpaper does not follow the weather, the stored weather position replaces the
		// key and the preview branch is forced, so the key is read as a table index. Example:
		// position 3 with a non-negative wallpaper id gives "weather_bg_cloudy_night".
		if (!GlobalApplication.getIsFollowWeather()) {
			if (!isPreviewColor) {
				key = GlobalApplication.getWeatherPosition();
				isPreviewColor = true;
			}
		}
		// A negative wallpaper id selects built-in scenes: -1 uses the default table, other
		// negative ids use the "more" table, and non-negative ids use the nine table and may load
		// a downloaded file.
		boolean isOrg = (useringWallPaperId < 0) ? true : false;
		MojiLog.d("chao", "Animationutil:" + key + ":" + isPreviewColor + ":" + isOrg + ":"
				+ useringWallPaperId);
		// The preview being made overrides the whole weather-based choice with the name given to
		// setIsCheckPreviewAnimation.
		if (isMakePreview && makePreviewBitmap != null && isCheckAnimationPreview) {
			xmlName = makeAnimationXmlName;
		} else {
			if (isOrg) {
				if (useringWallPaperId == -1) {
					xmlName = getDefaultXmlNameByWeatherId(key, isPreviewColor, UiUtil
							.isDay(weatherSharedDataBean));
				} else {
					xmlName = getMoreDefaultXmlNameByWeatherId(key, isPreviewColor, UiUtil
							.isDay(weatherSharedDataBean));
				}

			} else {
				xmlName = getNineXmlNameByWeatherId(key, isPreviewColor,
						UiUtil.isDay(weatherSharedDataBean));
			}
		}
		String xmlNameXml = xmlName + ".xml";
		// The save path for the wallpaper id is joined directly with the file name, so it is
		// expected to end with a separator.
		String adPath = MainComUtils.getSavePath(useringWallPaperId);
		File adFile = new File(adPath + xmlNameXml);
		MojiLog.d("chao", "getXmlSceneData:" + xmlNameXml);
		MojiLog.d("chao", "getXmlSceneData:" + adPath);
		// Both caches are keyed by the weather key, and an entry is reused only when it was
		// parsed from the same xml source.
		if (!isOrg && adFile.exists()) {
			// A cached local scene is reused only when it came from the same full file path;
			// otherwise it is parsed again, and the new path then replaces the old one.
			XMLSceneData localData = xmlLocalSceneCache.get(key);
			if (!(adPath + xmlNameXml).equals(xmlLocalSceneNames.get(key))) {
				localData = null;
			}
			data = localData;
			if (localData == null) {
				localData = parseLocalWeatherSceneData(context, adPath, xmlNameXml);
				data = localData;
				// Whatever the parse returns is cached, including the built-in fine-day scene that
				// the parser falls back to on error, so a broken file is not reread until the
				// cache is cleared or the path changes.
				xmlLocalSceneCache.put(key, localData);
				xmlLocalSceneNames.put(key, adPath + xmlNameXml);
			}

		} else {
			// Reached for built-in wallpapers and also for downloaded ones whose XML file is
			// absent; the scene is then looked up as an app resource named xmlName.
			XMLSceneData onlineData = xmlSceneCache.get(key);
			if (!xmlName.equals(xmlSceneNames.get(key))) {
				onlineData = null;
			}
			data = onlineData;
			if (onlineData == null) {
				// parseWeatherSceneData resolves xmlName as an XML resource; on failure it returns
				// the fine-day scene, which is then cached under this key and name.
				onlineData = parseWeatherSceneData(context, xmlName);
				data = onlineData;
				xmlSceneCache.put(key, onlineData);
				xmlSceneNames.put(key, xmlName);
			}

		}

		return data;
	}

	/**
	 * @desc 指定范围随机产生位置
	 * @param startW 宽从
	 * @param endW 宽到
	 * @param startH 高从
	 * @param endH 高到
	 * @return
	 */
	public static HashMap<String, Integer> produceRandomPosition(Context context, float startW,
			float endW, float startH, float endH) {
		// Converts the fractional bounds into pixels of the cached screen size, e.g. height 1920
		// with startH 0.1 and endH 0.5 gives y values 192 to 959 (768 values, end excluded).
		HashMap<String, Integer> rtnMap = new HashMap<String, Integer>();
		Integer x = null;
		Integer y = null;
		int startH2 = (int) (getScreenHeight(context) * startH);
		int startW2 = (int) (getScreenWidth(context) * startW);

		int endH2 = (int) (getScreenHeight(context) * endH);
		int endW2 = (int) (getScreenWidth(context) * endW);

		// The bounds only matter when a pool is empty; while values remain, later calls draw from
		// the pool built by the earlier range whatever fractions they pass.
		if (heightList == null) {
			heightList = new ArrayList<Integer>();
		}
		if (heightList.size() == 0) {
			for (int i = startH2; i < endH2; i++) {
				heightList.add(i);
			}
		}

		if (widthList == null) {
			widthList = new ArrayList<Integer>();
		}
		if (widthList.size() == 0) {
			for (int i = startW2; i < endW2; i++) {
				widthList.add(i);
			}
		}

		int temph = heightList.size();
		int tempw = widthList.size();
		// Math.random is in [0,1), so each index falls in 0 to size-1. If a range was empty (end
		// pixel not above start), the pool is empty and get(0) throws IndexOutOfBoundsException.
		int xIndex = (int) (Math.random() * tempw);
		int yIndex = (int) (Math.random() * temph);

		x = widthList.get(xIndex);
		y = heightList.get(yIndex);
		// Removing the chosen values means no x or y repeats until its pool runs out and is
		// refilled; x and y are drawn independently, so pairs are not fixed.
		widthList.remove(xIndex);
		heightList.remove(yIndex);

		rtnMap.put("x", x);
		rtnMap.put("y", y);
		return rtnMap;
	}

	/**
	 * 此函数的作用是产生一个不重复的坐标
	 * @param wStart
	 * @param wEnd
	 * @param hStart
	 * @param hEnd
	 * @return
	 */
	public static HashMap<String, Integer> produceRainPosition(int wStart, int wEnd, int hStart,
			int hEnd) {
		HashMap<String, Integer> rtnMap = new HashMap<String, Integer>();
		Integer x = null;
		Integer y = null;

		if (heightPointList == null) {
			heightPointList = new ArrayList<Integer>();
		}
		if (heightPointList.size() == 0) {
			// Unlike produceRandomPosition, the bounds are inclusive pixels: hStart 0 and hEnd 10
			// give 11 values.
			for (int i = hStart; i < hEnd + 1; i++) {
				heightPointList.add(i);
			}
		}

		if (widthPointList == null) {
			widthPointList = new ArrayList<Integer>();
		}
		if (widthPointList.size() == 0) {
			for (int i = wStart; i < wEnd + 1; i++) {
				widthPointList.add(i);
			}
		}

		int temph = heightPointList.size();
		int tempw = widthPointList.size();
		int xIndex = (int) (Math.random() * tempw);
		int yIndex = (int) (Math.random() * temph);

		x = widthPointList.get(xIndex);
		y = heightPointList.get(yIndex);
		// Each call removes one value from each pool, so a pool of n values yields n distinct
		// values before it refills.
		widthPointList.remove(xIndex);
		heightPointList.remove(yIndex);

		rtnMap.put("x", x);
		rtnMap.put("y", y);
		return rtnMap;
	}

	/**
	 * @param num
	 * @return
	 */
	public static int produceRandom(int num) {
		// Returns 0 to num-1 for positive num and 0 when num is 0.
		return (int) (Math.random() * num);
	}

	/**
	 * 获取屏幕宽度
	 * @param context
	 * @return
	 */
	public static int getScreenWidth(Context context) {
		// The width is read once and then reused; nothing in this class resets it, so a later
		// change in display size is not seen.
		if (width == 0) {
			width = context.getResources().getDisplayMetrics().widthPixels;
		}
		return width;
	}

	/**
	 * 获取屏幕高度
	 * @param context
	 * @return
	 */
	public static int getScreenHeight(Context context) {
		// Cached like the width; the height excludes the navigation bar, which getBgBitmap adds
		// separately.
		if (height == 0) {
			height = context.getResources().getDisplayMetrics().heightPixels;
		}
		return height;
	}

	/**
	 * 设置functions和actor的绘制时间
	 * @param time
	 */
	public static void setCurrentDrawTime(long time) {
		currentDrawTime = time;
	}

	/**
	 * 获取functions和actor的绘制时间
	 * @return
	 */
	public static long getCurrentDrawTime() {
		return currentDrawTime;
	}

	/**
	 * 设置动画开始绘制时间
	 * @param time
	 */
	public static void setStartDrawTime(long time) {
		startDrawTime = time;
	}

	/**
	 * 获取动画开始绘制时间
	 * @return
	 */
	public static long getStartDrawTime() {
		return startDrawTime;
	}

	/**
	 * @desc 根据类型取动画
	 */
	public static enum AnimationType {
		cloudActor, firefly, flikerStar, lighting, moon, rainDrop, roseCloud, rotateStar, sandStorm, shootingStar, snowFall, sunshine, wildGooseFineDay, frameAnimation, seaWeather, verticalCloud, lightingCloud, fogMoon, flikerSunshine, staticActor, pureColor

	}

	/**
	 * 获取天气处文字参数
	 */
	public static HashMap<String, Object> getWeatherTextParams() {
		// Density is bucketed as at most 1.0, up to 1.5, up to 2.0 and above. Only the first
		// bucket has different numbers; the other three are identical. A density of 0 or less
		// falls into the last branch. Values are boxed Floats, so callers must cast.
		HashMap<String, Object> rtnMap = new HashMap<String, Object>();
		float density = UiUtil.getScreenDensity();
		if (density > 0 && density <= 1.0F) {
			// mdpi and below
			rtnMap.put("WeatherTextLargeScale", 50.0F);
			rtnMap.put("WeatherTextNormalScale", 3F);
			rtnMap.put("WeatherTextLineScale", 1.2F);
			rtnMap.put("WeatherTextSmallScale", 4F);
			rtnMap.put("WeatherTextSpace", 1F);
		} else if (density > 1.0F && density <= 1.5F) {
			// hdpi
			rtnMap.put("WeatherTextLargeScale", 78.0F);
			rtnMap.put("WeatherTextNormalScale", 3F);
			rtnMap.put("WeatherTextLineScale", 1.3F);
			rtnMap.put("WeatherTextSmallScale", 4F);
			rtnMap.put("WeatherTextSpace", 1.05F);
		} else if (density > 1.5F && density <= 2.0F) {
			// xhdpi
			rtnMap.put("WeatherTextLargeScale", 78.0F);
			rtnMap.put("WeatherTextNormalScale", 3F);
			rtnMap.put("WeatherTextLineScale", 1.3F);
			rtnMap.put("WeatherTextSmallScale", 4F);
			rtnMap.put("WeatherTextSpace", 1.05F);
		} else {
			// xxhdpi and above
			rtnMap.put("WeatherTextLargeScale", 78.0F);
			rtnMap.put("WeatherTextNormalScale", 3F);
			rtnMap.put("WeatherTextLineScale", 1.3F);
			rtnMap.put("WeatherTextSmallScale", 4F);
			rtnMap.put("WeatherTextSpace", 1.05F);
		}

		return rtnMap;
	}

	/**
	 * 图片特效
	 * @param srcBitmap
	 * @param pictureFilterType
	 * @return
	 */
	private static Bitmap ProcessFilterPictrue(Bitmap srcBitmap, String pictureFilterType) {
		// Returns srcBitmap unchanged when loadPhoto gives null or anything throws, including a
		// pictureFilterType that is not an integer.
		Bitmap returnBitmap = srcBitmap;
		Bitmap mFilterBitmap = null;
		try {
			mFilterBitmap = PhotoProcessing.loadPhoto(srcBitmap);
			if (mFilterBitmap != null) {
				returnBitmap = PhotoProcessing.filterPhoto(mFilterBitmap, Integer
						.parseInt(pictureFilterType));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnBitmap;
	}

	/**
	 * 获取动态背景图
	 * @param context
	 * @param bgId
	 * @return
	 */
	public static Bitmap getBgBitmap(Context context, int bgId, XMLSceneData data,
			boolean isPrivew) {
		// The background comes from one of three sources, in priority order: the preview bitmap
		// being made, a downloaded JPEG for a non-negative wallpaper id (optionally filtered), or
		// the raw resource bgId. It is then scaled to cover the screen plus the navigation bar.
		// Returns null on any exception.
		Bitmap _bg = null;
		try {
			Paint bitmapPaint = new Paint();
			bitmapPaint.setAntiAlias(true);

			// 预览时取预览壁纸，否则取临时壁纸或正在使用的壁纸
			long useringWallPaperId = 0;
			// A preview reads the preview wallpaper id; otherwise the temporary id is used unless
			// it is -1, as in getXmlSceneData.
			if (isPrivew) {
				useringWallPaperId = GlobalApplication.getPreviewWallpaperId();
			} else {
				long templongWallPaperId = GlobalApplication.getUseTempWallpaperId();
				if (templongWallPaperId != -1) {
					useringWallPaperId = templongWallPaperId;
				} else {
					useringWallPaperId = GlobalApplication.getUseWallpaperId();
				}
			}
			boolean isOrg = (useringWallPaperId < 0) ? true : false;
			// The image name comes from the scene's weather_bg attribute, so data must be the
			// scene chosen for the same wallpaper.
			String xmlNameJPG = data.getWeatherBg() + ".jpg";

			String adPath = MainComUtils.getSavePath(useringWallPaperId);
			File adFile = new File(adPath + xmlNameJPG);
			MojiLog.d("chao", "getBgBitmap:" + xmlNameJPG);
			MojiLog.d("chao", "getBgBitmap:" + adPath);

			Bitmap tempBitmap = null;
			MojiLog.d("chao", "getBgBitmap:" + isMakePreview + ":" + makePreviewBitmap + ":"
					+ isOrg);
			if (isMakePreview && makePreviewBitmap != null && !makePreviewBitmap.isRecycled()) {
				tempBitmap = makePreviewBitmap;
			} else {
				if (!isOrg && adFile.exists()) {
					tempBitmap = getBitmapFileByName(adPath, data.getWeatherBg(), ".jpg");
					// A filter value that is empty or "0" means no filter; any other value goes to
					// ProcessFilterPictrue, which parses it as an integer.
					if (Util.isNotNull(data.getPictrueFilter())
							&& !"0".equals(data.getPictrueFilter())) {
						tempBitmap = ProcessFilterPictrue(tempBitmap, data.getPictrueFilter());
					}
				} else {
					// Built-in wallpapers, and downloaded ones whose JPEG is absent, decode the
					// raw resource; the stream is closed even if decoding throws.
					InputStream in = context.getResources().openRawResource(bgId);
					try {
						tempBitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				}
			}

			int sWidth = getScreenWidth(context);
			// The target height includes the navigation bar so that the background also extends
			// behind it.
			int sHeight = getScreenHeight(context) + UiUtil.getNavigationBarHeight(context);

			// If decoding returned null, this throws a NullPointerException, which the Exception
			// handler logs, and the method returns null.
			int bgWidth = tempBitmap.getWidth();
			int bgHeight = tempBitmap.getHeight();
			float scalW = ((float) sWidth) / ((float) bgWidth);
			float scalH = ((float) sHeight) / ((float) bgHeight);
			Matrix mx = new Matrix();

			// 按较大的比例缩放，铺满屏幕
			if (scalW > scalH) {
				mx.postScale(scalW, scalW);
			} else {
				mx.postScale(scalH, scalH);
			}
			_bg = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap
					.getHeight(), mx, true);
		} catch (Exception e) {
			MojiLog.e(TAG, "getBgBitmap error", e);
		} catch (OutOfMemoryError e) {
			MojiLog.e(TAG, "\u5185\u5b58\u6ea2\u51fa\uff1a", e);
			// On the first OutOfMemoryError the rain cache is freed and the whole load runs once
			// more. The flag makes a second OutOfMemoryError inside that retry return null instead
			// of recursing again, and it is reset so later calls may retry too.
			if (!memoryRetried) {
				memoryRetried = true;
				releaseRainCache();
				_bg = getBgBitmap(context, bgId, data, isPrivew);
				memoryRetried = false;
			}
		}
		return _bg;
	}

	/**
	 * 记录当系统内存溢出时，是否已经重新获取过
	 */
	private static boolean memoryRetried = false;

	/**
	 * Maps ids 0 to 21 to background names, several ids sharing one name (e.g. 8, 10, 12 and 15
	 * all give "bg_heavy_rain_night"); any other id gives the fine-day background.
	 */
	public static String getMoreXmlNameByWeatherId(int weatherId) {
		String name = "";
		switch (weatherId) {
			case 0:
				name = "weather_bg_fine_day";
				break;
			case 1:
				name = "weather_bg_fine_night";
				break;
			case 2:
				name = "weather_bg_cloudy_day";
				break;
			case 3:
				name = "weather_bg_cloudy_night";
				break;
			case 4:
				name = "weather_bg_overcast";
				break;
			case 5:
				name = "bg_slight_rain_day";
				break;
			case 6:
				name = "weather_bg_rain";
				break;
			case 7:
				name = "bg_moderate_rain_day";
				break;
			case 8:
				name = "bg_heavy_rain_night";
				break;
			case 9:
				name = "bg_moderate_rain_day";
				break;
			case 10:
				name = "bg_heavy_rain_night";
				break;
			case 11:
				name = "bg_shower_rain_day";
				break;
			case 12:
				name = "bg_heavy_rain_night";
				break;
			case 13:
				name = "bg_thunder_storm";
				break;
			case 14:
				name = "bg_shower_rain_day";
				break;
			case 15:
				name = "bg_heavy_rain_night";
				break;
			case 16:
				name = "weather_bg_snow";
				break;
			case 17:
				name = "bg_snow_night";
				break;
			case 18:
				name = "weather_bg_fog";
				break;
			case 19:
				name = "bg18_fog_night";
				break;
			case 20:
				name = "weather_bg_haze";
				break;
			case 21:
				name = "bg_sand_storm";
				break;
			default:
				name = "weather_bg_fine_day";
				break;
		}
		return name;
	}

	/**
	 * 处理更多天气xml
	 * @param weatherId
	 * @return
	 */
	public static String getMoreDefaultXmlNameByWeatherId(int weatherId, boolean isPreview,
			boolean isDay) {
		// Used by getXmlSceneData for wallpaper ids below -1. With isPreview the id is an index 0
		// to 21 into a fixed list of scenes and isDay is ignored; ids outside that range give the
		// fine-day scene.
		String name = "";
		if (isPreview) {
			switch (weatherId) {
				case 0:
					name = "weather_scene_fine_day"; // 晴白天
					break;
				case 1:
					name = "weather_scene_fine_night"; // 晴夜
					break;
				case 2:
					name = "weather_scene_cloudy_day"; // 多云白天
					break;
				case 3:
					name = "weather_scene_cloudy_night"; // 多云夜
					break;
				case 4:
					name = "weather_scene_overcast"; // 阴
					break;
				case 5:
					name = "weather_scene_slight_rain_day"; // 小雨白天
					break;
				case 6:
					name = "weather_scene_slight_rain_night"; // 小雨夜
					break;
				case 7:
					name = "weather_scene_moderate_rain_day"; // 中雨白天
					break;
				case 8:
					name = "weather_scene_moderate_rain_night"; // 中雨夜
					break;
				case 9:
					name = "weather_scene_heavy_rain_day"; // 大雨白天
					break;
				case 10:
					name = "weather_scene_heavy_rain_night"; // 大雨夜
					break;
				case 11:
					name = "weather_scene_shower_rain_day"; // 阵雨白天
					break;
				case 12:
					name = "weather_scene_shower_rain_night"; // 阵雨夜
					break;
				case 13:
					name = "weather_scene_thunder_storm"; // 雷阵雨
					break;
				case 14:
					name = "weather_scene_haily_day"; // 冰雹白天
					break;
				case 15:
					name = "weather_scene_haily_night"; // 冰雹夜
					break;
				case 16:
					name = "weather_scene_slight_snow_day"; // 小雪白天
					break;
				case 17:
					name = "weather_scene_slight_snow_night"; // 小雪夜
					break;
				case 18:
					name = "weather_scene_fog_day"; // 雾、岚白天
					break;
				case 19:
					name = "weather_scene_fog_night"; // 雾、岚夜
					break;
				case 20:
					name = "weather_scene_fog_and_haze"; // 霾
					break;
				case 21:
					name = "weather_scene_sand_storm"; // 沙尘暴
					break;
				default:
					name = "weather_scene_fine_day";
					break;
			}
		} else {
			// Without preview the id is a raw weather id: several ids share a scene, and some pick
			// a day or night variant from isDay. Example: id 13 at night gives
			// "weather_scene_slight_snow_night". Ids with no case, such as 10 or 19, fall to the
			// fine-day scene.
			switch (weatherId) {
				case 0:
				case 30:
					if (isDay) {
						name = "weather_scene_fine_day"; // 晴白天
					} else {
						name = "weather_scene_fine_night"; // 晴夜
					}
					break;
				case 1:
				case 31:
					if (isDay) {
						name = "weather_scene_cloudy_day"; // 多云白天
					} else {
						name = "weather_scene_cloudy_night"; // 多云夜
					}
					break;
				case 2:
					name = "weather_scene_overcast"; // 阴
					break;
				case 3:
				case 33:
					if (isDay) {
						name = "weather_scene_shower_rain_day"; // 阵雨白天
					} else {
						name = "weather_scene_shower_rain_night"; // 阵雨夜
					}
					break;
				case 4:
					name = "weather_scene_thunder_storm"; // 雷阵雨
					break;
				case 5:
					if (isDay) {
						name = "weather_scene_haily_day"; // 冰雹白天
					} else {
						name = "weather_scene_haily_night"; // 冰雹夜
					}
					break;
				case 6:
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
				case 34:
					if (isDay) {
						name = "weather_scene_slight_snow_day"; // 小雪白天
					} else {
						name = "weather_scene_slight_snow_night"; // 小雪夜
					}
					break;
				case 7:
					if (isDay) {
						name = "weather_scene_slight_rain_day"; // 小雨白天
					} else {
						name = "weather_scene_slight_rain_night"; // 小雨夜
					}
					break;
				case 8:
					if (isDay) {
						name = "weather_scene_moderate_rain_day"; // 中雨白天
					} else {
						name = "weather_scene_moderate_rain_night"; // 中雨夜
					}
					break;
				case 9:
					if (isDay) {
						name = "weather_scene_heavy_rain_day"; // 大雨白天
					} else {
						name = "weather_scene_heavy_rain_night"; // 大雨夜
					}
					break;
				case 18:
				case 32:
					if (isDay) {
						name = "weather_scene_fog_day"; // 雾、岚白天
					} else {
						name = "weather_scene_fog_night"; // 雾、岚夜
					}
					break;
				case 20:
				case 29:
				case 35:
				case 36:
					name = "weather_scene_sand_storm"; // 沙尘暴
					break;
				case 45:
				case 46:
					name = "weather_scene_fog_and_haze"; // 霾
					break;
				default:
					name = "weather_scene_fine_day";
					break;
			}
		}
		return name;
	}

	/**
	 * 根据天气id获取默认xml名称
	 * @param weatherId
	 * @return
	 */
	public static String getDefaultXmlNameByWeatherId(int weatherId, boolean isPreview,
			boolean isDay) {
		// Used for wallpaper id -1. The preview branch reads indexes 0 to 8 in the same order as
		// the preview branch of getNineXmlNameByWeatherId, so both tables pick matching scenes for
		// the same index.
		String name = "";
		if (isPreview) {
			switch (weatherId) {
				case 0:
					name = "weather_scene_fine_day"; // 晴白天
					break;
				case 1:
					name = "weather_scene_fine_night"; // 晴夜
					break;
				case 2:
					name = "weather_scene_cloudy_day"; // 多云白天
					break;
				case 3:
					name = "weather_scene_cloudy_night"; // 多云夜
					break;
				case 4:
					name = "weather_scene_overcast"; // 阴
					break;
				case 5:
					name = "weather_scene_slight_rain_night"; // 小雨夜
					break;
				case 6:
					name = "weather_scene_slight_snow_day"; // 小雪白天
					break;
				case 7:
					name = "weather_scene_fog_day"; // 雾、岚白天
					break;
				case 8:
					name = "weather_scene_fog_and_haze"; // 霾
					break;
				default:
					name = "weather_scene_fine_day";
					break;
			}
		} else {
			// Only nine raw ids are recognised here, and only the clear and cloudy groups depend
			// on isDay; e.g. id 7 always gives the night rain scene. Every other id gives the
			// fine-day scene.
			switch (weatherId) {
				case 0:
				case 30:
					if (isDay) {
						name = "weather_scene_fine_day"; // 晴白天
					} else {
						name = "weather_scene_fine_night"; // 晴夜
					}
					break;
				case 1:
				case 31:
					if (isDay) {
						name = "weather_scene_cloudy_day"; // 多云白天
					} else {
						name = "weather_scene_cloudy_night"; // 多云夜
					}
					break;
				case 2:
					name = "weather_scene_overcast"; // 阴
					break;
				case 7:
					name = "weather_scene_slight_rain_night"; // 小雨夜
					break;
				case 14:
					name = "weather_scene_slight_snow_day"; // 小雪白天
					break;
				case 18:
					name = "weather_scene_fog_day"; // 雾、岚白天
					break;
				case 45:
					name = "weather_scene_fog_and_haze"; // 霾
					break;
				default:
					name = "weather_scene_fine_day";
					break;
			}
		}

		return name;
	}

	/**
	 * 获取默认xml名称
	 * @param weatherId
	 * @return
	 */
	public static String getNineXmlNameByWeatherId(int weatherId, boolean isPreview, boolean isDay) {
		// Used for non-negative wallpaper ids. getXmlSceneData first looks for the returned name
		// as "<name>.xml" under the wallpaper save path and otherwise resolves it as an app XML
		// resource.
		String name = "";
		if (isPreview) {
			switch (weatherId) {
				case 0:
					name = "weather_bg_fine_day"; // 晴白天
					break;
				case 1:
					name = "weather_bg_fine_night"; // 晴夜
					break;
				case 2:
					name = "weather_bg_cloudy_day"; // 多云白天
					break;
				case 3:
					name = "weather_bg_cloudy_night"; // 多云夜
					break;
				case 4:
					name = "weather_bg_overcast"; // 阴
					break;
				case 5:
					name = "weather_bg_rain"; // 雨
					break;
				case 6:
					name = "weather_bg_snow"; // 雪
					break;
				case 7:
					name = "weather_bg_fog"; // 雾、岚
					break;
				case 8:
					name = "weather_bg_haze"; // 霾
					break;
				default:
					name = "weather_bg_fine_day";
					break;
			}
		} else {
			// The non-preview branch recognises the same raw ids as getDefaultXmlNameByWeatherId,
			// mapping them to the "weather_bg_" names instead.
			switch (weatherId) {
				case 0:
				case 30:
					if (isDay) {
						name = "weather_bg_fine_day"; // 晴白天
					} else {
						name = "weather_bg_fine_night"; // 晴夜
					}
					break;
				case 1:
				case 31:
					if (isDay) {
						name = "weather_bg_cloudy_day"; // 多云白天
					} else {
						name = "weather_bg_cloudy_night"; // 多云夜
					}
					break;
				case 2:
					name = "weather_bg_overcast"; // 阴
					break;
				case 7:
					name = "weather_bg_rain"; // 雨
					break;
				case 14:
					name = "weather_bg_snow"; // 雪
					break;
				case 18:
					name = "weather_bg_fog"; // 雾、岚
					break;
				case 45:
					name = "weather_bg_haze"; // 霾
					break;
				default:
					name = "weather_bg_fine_day";
					break;
			}
		}

		return name;
	}

	/**
	 * 获取背景图上的某一点 相对于屏幕值
	 * @param context
	 * @param bgId 背景图资源id
	 * @param posX
	 * @param posY
	 * @return
	 */
	public static float[] getRotatePointInBackgroundBitmap(Context context, int bgId,
			float posX, float posY, XMLSceneData data, boolean isPrivew) {
		// Converts a position given as a fraction of the background into screen pixels; only the
		// image bounds are decoded, not its pixels.
		float[] rtnMap = new float[2];
		int sWidth = getScreenWidth(context);
		int sHeight = getScreenHeight(context);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		long useringWallPaperId = 0;
		// Unlike getBgBitmap, the non-preview case reads getUseWallpaperId directly and does not
		// consult the temporary wallpaper id.
		if (isPrivew) {
			useringWallPaperId = GlobalApplication.getPreviewWallpaperId();
		} else {
			useringWallPaperId = GlobalApplication.getUseWallpaperId();
		}
		boolean isOrg = (useringWallPaperId < 0) ? true : false;
		String xmlNameJPG = data.getWeatherBg() + ".jpg";

		String adPath = MainComUtils.getSavePath(useringWallPaperId);
		File adFile = new File(adPath + xmlNameJPG);
		// Mirrors getBgBitmap's choice between the downloaded JPEG and the resource bgId, but
		// without the make-preview bitmap.
		if (!isOrg && adFile.exists()) {
			BitmapFactory.decodeFile(adPath + data.getWeatherBg() + ".jpg", options);
		} else {
			BitmapFactory.decodeResource(context.getResources(), bgId, options);
		}

		// The image size cancels out: bgWidth * (sWidth / bgWidth) is sWidth, so the result is
		// about sWidth * posX, e.g. 1080 * 0.5 = 540. Height uses the screen height without the
		// navigation bar, unlike getBgBitmap.
		int bgWidth = options.outWidth;
		int bgHeight = options.outHeight;
		float scalW = ((float) sWidth) / ((float) bgWidth);
		float scalH = ((float) sHeight) / ((float) bgHeight);
		float rPointX = bgWidth * scalW * posX;
		float rPointY = bgHeight * scalH * posY;
		rtnMap[0] = rPointX;
		rtnMap[1] = rPointY;

		return rtnMap;
	}

	/**
	 * 获取背景图上的某一点
	 * @param context
	 * @param bgId 背景图资源id
	 * @param posX
	 * @param posY
	 * @return
	 */
	public static PointF getFireflyInBackgroundBitmap(Context context, int bgId, float posX,
			float posY, XMLSceneData data, boolean isPrivew) {
		// Same calculation as getRotatePointInBackgroundBitmap, with the same wallpaper-id choice,
		// returning a PointF instead of an array.
		int sWidth = getScreenWidth(context);
		int sHeight = getScreenHeight(context);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		long useringWallPaperId = 0;
		if (isPrivew) {
			useringWallPaperId = GlobalApplication.getPreviewWallpaperId();
		} else {
			useringWallPaperId = GlobalApplication.getUseWallpaperId();
		}
		boolean isOrg = (useringWallPaperId < 0) ? true : false;
		String xmlNameJPG = data.getWeatherBg() + ".jpg";

		String adPath = MainComUtils.getSavePath(useringWallPaperId);
		File adFile = new File(adPath + xmlNameJPG);
		if (!isOrg && adFile.exists()) {
			BitmapFactory.decodeFile(adPath + data.getWeatherBg() + ".jpg", options);
		} else {
			BitmapFactory.decodeResource(context.getResources(), bgId, options);
		}

		int bgWidth = options.outWidth;
		int bgHeight = options.outHeight;
		float scalW = ((float) sWidth) / ((float) bgWidth);
		float scalH = ((float) sHeight) / ((float) bgHeight);
		// As above, the decoded bounds cancel, so the point is roughly (screen width * posX,
		// screen height * posY).
		float rPointX = bgWidth * scalW * posX;
		float rPointY = bgHeight * scalH * posY;
		return new PointF(rPointX, rPointY);
	}

	/** 尚未取用的随机y坐标 **/
	private static ArrayList<Integer> snowPosyArray = null;

	/**
	 * @desc 获取随机y坐标
	 * @return
	 */
	public static int getRandomPosY(Context context) {
		// The pool runs from -10 up to screen height - 1, e.g. 1930 values for a height of 1920,
		// so a y value can start slightly above the screen.
		if (snowPosyArray == null) {
			snowPosyArray = new ArrayList<Integer>();
		}
		if (snowPosyArray.size() == 0) {
			for (int i = -10; i < getScreenHeight(context); i++) {
				snowPosyArray.add(i);
			}
		}

		int rtnPosY = 0;
		int rondomIndex = (int) (Math.random() * snowPosyArray.size());
		rtnPosY = snowPosyArray.get(rondomIndex);
		// Each value is returned once per refill, which spreads successive y positions without
		// repeats.
		snowPosyArray.remove(rondomIndex);

		return rtnPosY;
	}

	/** 尚未取用的随机x坐标 **/
	private static ArrayList<Integer> snowPosxArray = null;

	/**
	 * @desc 获取随机x坐标
	 * @return
	 */
	public static int getRandomPosX(Context context) {
		if (snowPosxArray == null) {
			snowPosxArray = new ArrayList<Integer>();
		}
		if (snowPosxArray.size() == 0) {
			// The pool covers 0 to width + 19, so some x values lie just past the right edge of
			// the screen.
			for (int i = 0; i < getScreenWidth(context) + 20; i++) {
				snowPosxArray.add(i);
			}
		}

		int rtnPosX = 0;
		int rondomIndex = (int) (Math.random() * snowPosxArray.size());
		rtnPosX = snowPosxArray.get(rondomIndex);
		snowPosxArray.remove(rondomIndex);

		return rtnPosX;
	}

	/** 尚未取用的雪花随机角度 **/
	private static ArrayList<Integer> snowFlakeAngleArray = null;

	/**
	 * Draws angles from 75 to 105 inclusive (31 values); each appears once in every 31 calls
	 * before the pool refills.
	 */
	public static int getRandomAngle() {
		if (snowFlakeAngleArray == null) {
			snowFlakeAngleArray = new ArrayList<Integer>();
		}
		if (snowFlakeAngleArray.size() == 0) {
			for (int i = 75; i < 106; i++) {
				snowFlakeAngleArray.add(i);
			}
		}

		int rtnAngle = 0;
		int rondomIndex = (int) (Math.random() * snowFlakeAngleArray.size());
		rtnAngle = snowFlakeAngleArray.get(rondomIndex);
		snowFlakeAngleArray.remove(rondomIndex);

		return rtnAngle;
	}

	/**
	 * Parse weather scene xml data
	 * @param filePath
	 * @param fileName
	 * @return
	 */
	public static XMLSceneData parseLocalWeatherSceneData(Context context, String filePath,
			String fileName) {

		// Parses a scene XML file with a pull parser into XMLSceneData. If the file cannot be
		// opened, or anything throws while parsing, including a malformed number, it returns the
		// built-in fine-day scene instead of partial data.
		XMLSceneData data = new XMLSceneData();

		ArrayList<XMLActorData> actorDatas = new ArrayList<XMLActorData>();
		File file = new File(filePath + fileName);
		FileReader reader = null;
		try {
			// Opening failure returns the fallback at once; there is no reader to close on this
			// path.
			reader = new FileReader(file);
		} catch (Exception ex) {
			data = parseWeatherSceneData(context, "weather_scene_fine_day");
			return data;
		}

		XmlPullParser parser = null;

		XmlPullParserFactory factory;
		try {
			factory = XmlPullParserFactory.newInstance();

			// With namespace awareness on, attributes are read with a null namespace, so they must
			// carry no prefix in the file.
			factory.setNamespaceAware(true);

			parser = factory.newPullParser();

			parser.setInput(reader);

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = null;
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// START_DOCUMENT resets the scene and the actor list before any tag is read.
					data.clean();
					actorDatas.clear();
					break;
				case XmlPullParser.START_TAG:
					name = parser.getName();
					// A missing weather attribute is stored as null; nothing here supplies a
					// default for these fields.
					if ("weather".equals(name)) {
						data.setWeatherId(parser.getAttributeValue(null, "weather_id"));
						data.setWeatherBg(parser.getAttributeValue(null, "weather_bg"));
						data.setWeatherBlur(parser.getAttributeValue(null, "weather_blur"));
						data.setWeatherType(parser.getAttributeValue(null, "weather_type"));
						data.setPictrueFilter(parser.getAttributeValue(null, "pictureFilter"));
					} else if ("actor".equals(name)) {
						XMLActorData actorData = new XMLActorData();
						ArrayList<String> innerActorNames = new ArrayList<String>();

						// Each numeric or boolean attribute that Util.isNull reports empty becomes
						// -1, -1f or false; any other value is parsed, and a parse error sends the
						// whole file to the fallback.
						actorData.setCommonLayer(Util.isNull(parser.getAttributeValue(null,
								"common_layer")) ? -1 : Integer.parseInt(parser.getAttributeValue(
								null, "common_layer")));
						actorData.setCommonPosX(Util.isNull(parser.getAttributeValue(null,
								"common_rotatePosX")) ? -1f : Float.parseFloat(parser
								.getAttributeValue(null, "common_rotatePosX")));
						actorData.setCommonPosY(Util.isNull(parser.getAttributeValue(null,
								"common_rotatePosY")) ? -1f : Float.parseFloat(parser
								.getAttributeValue(null, "common_rotatePosY")));
						actorData.setCommonScale(Util.isNull(parser.getAttributeValue(null,
								"common_scale")) ? -1f : Float.parseFloat(parser.getAttributeValue(
								null, "common_scale")));
						actorData.setCommonSpeed(Util.isNull(parser.getAttributeValue(null,
								"common_speed")) ? -1 : Integer.parseInt(parser.getAttributeValue(
								null, "common_speed")));
						actorData.setCommonType(parser.getAttributeValue(null, "common_type"));
						actorData.setCount(Util.isNull(parser.getAttributeValue(null,
								"count")) ? -1 : Integer.parseInt(parser.getAttributeValue(null,
								"count")));
						actorData.setStartX(Util.isNull(parser.getAttributeValue(null,
								"startX")) ? -1f : Float.parseFloat(parser.getAttributeValue(
								null, "startX")));
						actorData.setStartY(Util.isNull(parser.getAttributeValue(null,
								"startY")) ? -1f : Float.parseFloat(parser.getAttributeValue(
								null, "startY")));
						actorData.setEndX(Util.isNull(parser.getAttributeValue(null,
								"endX")) ? -1f : Float.parseFloat(parser.getAttributeValue(null,
								"endX")));
						actorData.setEndY(Util.isNull(parser.getAttributeValue(null,
								"endY")) ? -1f : Float.parseFloat(parser.getAttributeValue(null,
								"endY")));
						actorData.setInterval(Util.isNull(parser.getAttributeValue(null,
								"interval")) ? -1 : Integer.parseInt(parser.getAttributeValue(
								null, "interval")));
						actorData.setAngle(Util.isNull(parser.getAttributeValue(null,
								"angle")) ? -1 : Integer.parseInt(parser.getAttributeValue(null,
								"angle")));
						actorData
								.setNeedWait(Util.isNull(parser.getAttributeValue(null,
										"need_wait")) ? false : Boolean.parseBoolean(parser
										.getAttributeValue(null, "need_wait")));
						actorData.setScaleX(Util.isNull(parser.getAttributeValue(null,
								"scaleX")) ? -1f : Float.parseFloat(parser.getAttributeValue(
								null, "scaleX")));
						actorData.setScaleY(Util.isNull(parser.getAttributeValue(null,
								"scaleY")) ? -1f : Float.parseFloat(parser.getAttributeValue(
								null, "scaleY")));
						actorData.setNeedDistrict(Util.isNull(parser.getAttributeValue(
								null, "need_district")) ? false : Boolean
								.parseBoolean(parser.getAttributeValue(null, "need_district")));
						actorData
								.setTimeRestrict(Util.isNull(parser.getAttributeValue(
										null, "time_restrict")) ? false : Boolean
										.parseBoolean(parser
												.getAttributeValue(null, "time_restrict")));
						actorData.setNeedScale(Util.isNull(parser.getAttributeValue(
								null, "need_scale")) ? false : Boolean.parseBoolean(parser
								.getAttributeValue(null, "need_scale")));
						actorData.setScaleRatio(Util.isNull(parser.getAttributeValue(
								null, "scale_ratio")) ? -1f : Float.parseFloat(parser
								.getAttributeValue(null, "scale_ratio")));

						// Collects the <name> children that come first. parser.next() moves past
						// each name's end tag, so nextTag reaches the next sibling. The loop stops
						// at the actor's end tag or at any other start tag, which the outer
						// parser.next() then steps over without reading.
						while (parser.nextTag() == XmlPullParser.START_TAG
								&& "name".equals(parser.getName())) {
							String tagName = parser.getAttributeValue(null, "actor_name");
							innerActorNames.add(tagName);
							parser.next();
						}

						actorData.setNameList(innerActorNames);

						actorDatas.add(actorData);
					}
					break;
				}
				eventType = parser.next();
			}

			// The actor list is attached only after the document ends without error; on the
			// exception path the fallback scene replaces data entirely.
			data.setActorDataList(actorDatas);
		} catch (Exception e) {
			data = parseWeatherSceneData(context, "weather_scene_fine_day");
		}finally{
			// The reader is closed on both the success and the fallback path; a close failure is
			// only printed.
			if(reader != null){
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return data;
	}

	/**
	 * Parse weather scene xml data
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static XMLSceneData parseWeatherSceneData(Context context, String fileName) {
		// Resolves fileName to an XML resource id via ResUtil and reads it with the typed getters
		// of XmlResourceParser. Any exception is logged and answered with the fine-day scene.
		int id = ResUtil.getResIdentifier(fileName, "xml");
		XMLSceneData data = new XMLSceneData();
		ArrayList<XMLActorData> actorDatas = new ArrayList<XMLActorData>();
		try {

			XmlResourceParser parser = context.getResources().getXml(id);
			if(parser != null){
				int eventType = parser.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) {
					String name = null;
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						data.clean();
						actorDatas.clear();
						break;

					case XmlPullParser.START_TAG:
						name = parser.getName();
						if ("weather".equals(name)) {
							data.setWeatherId(parser.getAttributeValue(null, "weather_id"));
							data.setWeatherBg(parser.getAttributeValue(null, "weather_bg"));
							data.setWeatherBlur(parser.getAttributeValue(null, "weather_blur"));
							data.setWeatherType(parser.getAttributeValue(null, "weather_type"));
							data.setPictrueFilter(parser.getAttributeValue(null, "pictureFilter"));

						} else if ("actor".equals(name)) {
							XMLActorData actorData = new XMLActorData();
							ArrayList<String> innerActorNames = new ArrayList<String>();

							// The typed getters return the given default (-1, -1f or false) when
							// an attribute is absent, matching the defaults of the local-file
							// parser.
							actorData.setCommonLayer(parser.getAttributeIntValue(null, "common_layer", -1));
							actorData.setCommonPosX(parser.getAttributeFloatValue(null,
									"common_rotatePosX", -1));
							actorData.setCommonPosY(parser.getAttributeFloatValue(null,
									"common_rotatePosY", -1));
							actorData.setCommonScale(parser.getAttributeFloatValue(null,
									"common_scale", -1));
							actorData.setCommonSpeed(parser.getAttributeIntValue(null,
									"common_speed", -1));
							actorData.setCommonType(parser.getAttributeValue(null, "common_type"));
							actorData.setCount(parser.getAttributeIntValue(null, "count", -1));
							actorData.setStartX(parser.getAttributeFloatValue(null, "startX", -1));
							actorData.setStartY(parser.getAttributeFloatValue(null, "startY", -1));
							actorData.setEndX(parser.getAttributeFloatValue(null, "endX", -1));
							actorData.setEndY(parser.getAttributeFloatValue(null, "endY", -1));
							actorData.setInterval(parser.getAttributeIntValue(null, "interval", -1));
							actorData.setAngle(parser.getAttributeIntValue(null, "angle", -1));
							actorData.setNeedWait(parser.getAttributeBooleanValue(null, "need_wait",
									false));
							actorData.setScaleX(parser.getAttributeFloatValue(null, "scaleX", -1f));
							actorData.setScaleY(parser.getAttributeFloatValue(null, "scaleY", -1f));
							actorData.setNeedDistrict(parser.getAttributeBooleanValue(null,
									"need_district", false));
							actorData.setTimeRestrict(parser.getAttributeBooleanValue(null,
									"time_restrict", false));
							actorData.setNeedScale(parser.getAttributeBooleanValue(null,
									"need_scale", false));
							actorData.setScaleRatio(parser.getAttributeFloatValue(null,
									"scale_ratio", -1f));

							// Reads the leading <name> children of an actor in the same way as the
							// local-file parser.
							while (parser.nextTag() == XmlPullParser.START_TAG
									&& "name".equals(parser.getName())) {
								String tagName = parser.getAttributeValue(null, "actor_name");
								innerActorNames.add(tagName);
								parser.next();
							}

							actorData.setNameList(innerActorNames);

							actorDatas.add(actorData);
						}
						break;

					// End tags and text need no handling; only start tags carry the data.
					case XmlPullParser.END_TAG:
						break;
					case XmlPullParser.TEXT:
						break;
					}

					eventType = parser.next();
				}
				// The actor list is attached and the parser closed only after the document has
				// been read to its end.
				data.setActorDataList(actorDatas);
				parser.close();
			}

		} catch (Exception e) {
			MojiLog.e(TAG, "", e);
			// The fallback reuses this same method with the built-in fine-day resource name, so a
			// failed lookup still returns a scene.
			data = parseWeatherSceneData(context, "weather_scene_fine_day");
		}
		return data;
	}

}
