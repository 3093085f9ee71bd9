/*
 * Renders the weather text overlay for the wallpaper animation onto a Canvas: a large current
 * temperature, an optional temperature range beside it, a divider line, and the other enabled
 * items joined two per row below. Construction reads scale factors, builds four Paints, sizes them
 * from the user's size setting, caches font heights and loads the current city's WeatherShareData.
 * On each frame draw() checks the global show flags and the lock state, then drawText() calls
 * addWeatherContent() to fill mContentMap (slots 0–7) if it is empty. drawText() then picks a
 * layout by item count and by whether slots 2 and 3 are present. release() empties the cache so
 * the next frame rebuilds it from mCityInfo, which setmCityInfo() can replace.
 */
package com.dradenix.wallpaper.animation.actor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.dradenix.mjweather.data.WeatherShareData;
import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.animation.util.AnimationUtil;
import com.dradenix.wallpaper.common.KeyGuardMgr;
import com.dradenix.wallpaper.data.WeatherData;
import com.dradenix.wallpaper.util.UiUtil;
import com.dradenix.wallpaper.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 天气动画场景用来显示天气文本数据的类
 */
public class WeatherText {
    private static final String TAG = WeatherText.class.getSimpleName();

    private Context mContext;
    private Paint mNormalPaint;
    private Paint mLinePaint;
    private Paint mLargePaint;
    private Paint mSmallPaint;
    /**
     * Pixel heights from each paint's top to its descent, measured once in init() right after the
     * first setTextSize() call and not re-measured when sizes change later.
     */
    private int mNormalTextHeight;
    private int mLarageTextHeight;
    private int mSmallTextHeight;
    /**
     * Cached display strings keyed by slot: 0 city, 1 description, 2 current temperature, 3 range,
     * 4 wind, 5 humidity, 6 UV, 7 update time. It is filled only while empty, so the same strings
     * are drawn every frame until release() clears them.
     */
    private Map<Integer, String> mContentMap = new HashMap<Integer, String>();
    private Bitmap mBitmap;
    /**
     * Weather snapshot for the city in use. While it is null draw() renders nothing, and replacing
     * it leaves the strings already cached in mContentMap in place.
     */
    private WeatherShareData mCityInfo;
    /**
     * Set by setDisplayText(). It is consulted only when the text show state is not 2, and then
     * only together with the lock-screen check.
     */
    private boolean mNeedDisplayText;
    /**
     * Scratch list of the keys that go into the paired rows under the temperature line. Every
     * drawText() branch that uses it clears and refills it.
     */
    private List<Integer> mRowKeys = new ArrayList<Integer>();
    /**
     * Measured with mNormalPaint to give the divider line a length that does not depend on the
     * actual range text.
     */
    private String tempWeatherText = "3°C~15°C";// 供计算长度用
    /**
     * Added to posY in start-aligned layouts so the large temperature text hangs below posY
     * instead of having its baseline there. It is computed once in init().
     */
    private int mTextDeviation;// 绘制文本Y轴偏移量
    /**
     * Loaded in init(). The large and normal scales are added to the base text size and the small
     * scale is subtracted from it. textSpace multiplies the temperature width to place the range
     * text, and textLineScale multiplies it for the divider length.
     */
    private float textLargeScale;
    private float textNormalScale;
    private float textSmallScale;
    private float textLineScale;
    private float textSpace;

    public WeatherText(Context context) {
        mContext = context;
        init();
    }

    /**
     * 进行相关初始化工作
     */
    private void init() {
        // Each value is cast from Object to Float and unboxed, so a missing key throws
        // NullPointerException and a non-Float value throws ClassCastException. These must be read
        // before setTextSize(), which uses all three size scales.
        HashMap<String, Object> weatherTextMap = AnimationUtil.getWeatherTextParams();
        textLargeScale = (Float) weatherTextMap.get("WeatherTextLargeScale");
        textNormalScale = (Float) weatherTextMap.get("WeatherTextNormalScale");
        textSmallScale = (Float) weatherTextMap.get("WeatherTextSmallScale");
        textLineScale = (Float) weatherTextMap.get("WeatherTextLineScale");
        textSpace = (Float) weatherTextMap.get("WeatherTextSpace");

        // 初始化正常文本画笔
        mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mNormalPaint.setColor(mContext.getResources().getColor(R.color.weather_text_normal));
        // Black shadow with a 0.4 px blur, offset 2 px downward. All four paints get the same
        // shadow, including the divider paint.
        mNormalPaint.setShadowLayer(0.4f, 0.0f, 2.0f, Color.BLACK);

        // 初始化分隔线画笔
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(mContext.getResources().getColor(R.color.weather_text_normal));
        mLinePaint.setShadowLayer(0.4f, 0.0f, 2.0f, Color.BLACK);

        // 初始化温度文本画笔
        mLargePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLargePaint.setColor(mContext.getResources().getColor(R.color.weather_text_large));
        mLargePaint.setShadowLayer(0.4f, 0.0f, 2.0f, Color.BLACK);

        // 初始化副文本画笔
        mSmallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSmallPaint.setColor(mContext.getResources().getColor(R.color.weather_text_normal));
        mSmallPaint.setShadowLayer(0.4f, 0.0f, 2.0f, Color.BLACK);

        mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.weather_info_spiceline);

        // Sizes must be set before the heights below are measured, because font metrics scale with
        // text size. A size index outside 1–3 leaves the Paint default size, and the heights are
        // measured at that size.
        setTextSize();
        // 获取不同字体的高度
        mLarageTextHeight = getTextHeight(mLargePaint);
        mNormalTextHeight = getTextHeight(mNormalPaint);
        mSmallTextHeight = getTextHeight(mSmallPaint);
        // Worked example: with top −42, ascent −37, descent 10 and bottom 11, the height is 52,
        // the top-to-ascent gap is 5 and the descent-to-bottom gap is 1, so the deviation is 52 −
        // 5 − 1 = 46 px.
        mTextDeviation = mLarageTextHeight - getTextLeading(mLargePaint) - getTextDescent(mLargePaint);

        // 获取天气数据
        mCityInfo = WeatherData.getAllCityInfo(GlobalApplication.getCurrCityIndex());
    }

    /**
     * Only swaps the data source. mContentMap keeps the old strings until release() empties it.
     */
    public void setmCityInfo(WeatherShareData mCityInfo) {
        this.mCityInfo = mCityInfo;

    }

    /**
     * 该城市下是否有天气数据
     */
    private boolean isHadWeatherData() {
        // addWeatherContent() reads mCityInfo fields without a null check of its own, so this
        // guard in draw() has to run before it.
        return mCityInfo != null;
    }

    /**
     * 释放资源
     */
    public void release() {
        // An empty cache makes the next addWeatherContent() call rebuild every item from mCityInfo
        // and the current content setting.
        mContentMap.clear();
        mRowKeys.clear();
    }

    /**
     * 设置是否需要显示天气文本
     */
    public void setDisplayText(boolean display) {
        mNeedDisplayText = display;
    }

    /**
     * 根据用户设置，设置文字的大小
     */
    public void setTextSize() {
        // 先获取设置中用户选择的字体大小
        int sizeIndex = GlobalApplication.getTextShowSize();
        // Each case picks a base dimension. The large paint gets base + textLargeScale, the normal
        // paint base + textNormalScale and the small paint base − textSmallScale. For example, a
        // 30 px base with scales 20, 4 and 6 gives 50, 34 and 24 px. mLinePaint's size is never
        // set.
        switch (sizeIndex) {
            case 1:// 小号字体
                float smallTextSize = mContext.getResources().getDimension(R.dimen.weather_text_size_small);
                mLargePaint.setTextSize(smallTextSize + textLargeScale);
                mNormalPaint.setTextSize(smallTextSize + textNormalScale);
                mSmallPaint.setTextSize(smallTextSize - textSmallScale);
                break;
            case 2:// 中号字体
                float normalTextSize = mContext.getResources().getDimension(R.dimen.weather_text_size_normal);
                mLargePaint.setTextSize(normalTextSize + textLargeScale);
                mNormalPaint.setTextSize(normalTextSize + textNormalScale);
                mSmallPaint.setTextSize(normalTextSize - textSmallScale);
                break;
            case 3:// 大号字体
                float largeTextSize = mContext.getResources().getDimension(R.dimen.weather_text_size_large);
                mLargePaint.setTextSize(largeTextSize + textLargeScale);
                mNormalPaint.setTextSize(largeTextSize + textNormalScale);
                mSmallPaint.setTextSize(largeTextSize - textSmallScale);
                break;
            default:
                break;
        }
    }

    /**
     * 画天气文本
     *
     * @param canvas
     */
    public void draw(Canvas canvas) {
        // 开启了文本显示时才进行绘制
        if (GlobalApplication.getIsShowText()) {
            if (isHadWeatherData()) {
                // 文本显示状态为2时直接绘制
                if (GlobalApplication.getTextShowState() == 2) {
                    // State 2 draws regardless of the lock screen and of mNeedDisplayText. Any
                    // other state needs the display flag and a locked screen.
                    drawText(canvas);
                }
                // 否则只有在需要显示文字且处于锁屏状态时才绘制
                else if (mNeedDisplayText) {
                    // The keyguard is queried only when mNeedDisplayText is set, so the query runs
                    // only on frames that could draw.
                    boolean isLocked = KeyGuardMgr.getInstances(mContext).isLockedScreen();
                    if (isLocked) {
                        drawText(canvas);
                    }
                }
            }
        }
    }

    public boolean isDrawTextByEnd() {
        int type = GlobalApplication.getTextShowPosition();
        // Positions 3 and 4 make drawText() center the text block vertically on posY instead of
        // applying mTextDeviation.
        return type == 3 || type == 4;
    }

    /**
     * 画天气文本
     */
    public void drawText(Canvas canvas) {

        // Builds the cache only if it is empty, then reapplies the current size setting. Paint
        // sizes can therefore change between frames, while the heights used for spacing stay as
        // measured in init().
        addWeatherContent();// 添加文本内容

        // Taken after the cache is built. It drives both the vertical centering and the choice of
        // layout branch.
        int arraySize = mContentMap.size();
        int posX = UiUtil.getTextStartPosX();// 文本由X轴位置
        int posY = UiUtil.getTextPosY();// 文本由Y轴位置

        if (isDrawTextByEnd()) {
            // Integer math centers the block: with a large height of 52 and 4 items, 52*4/2 = 104,
            // so posY becomes posY − 104 + 52 = posY − 52. The large height is used per item even
            // for normal-size rows.
            posY = posY - mLarageTextHeight * arraySize / 2 + mLarageTextHeight;
        } else {
            // Start-aligned layouts treat posY as the top of the block, so the baseline moves down
            // by mTextDeviation.
            posY += mTextDeviation;
        }

        // When nothing is enabled or every enabled value is missing, nothing is drawn. The cache
        // stays empty and is rebuilt on the next frame.
        if (mContentMap.size() != 0) {
            // 若文本内容数只有一个
            if (mContentMap.size() == 1) {
                // 判断是否只有温度这一个文本内容
                if (mContentMap.containsKey(2)) {
                    // A lone temperature uses the large paint. Any other single item uses the
                    // normal paint on the same baseline.
                    String strTemp = mContentMap.get(2);
                    canvas.drawText(strTemp, posX, posY, mLargePaint);

                } else { // 如果不是只有温度，就显示出来其他的文本
                    // 对Map进行遍历
                    for (int key : mContentMap.keySet()) {
                        // The map holds exactly one entry here, so this loop draws once.
                        String strTemp = mContentMap.get(key);
                        canvas.drawText(strTemp, posX, posY, mNormalPaint);
                    }
                }
                // 如果显示项有两个
            } else if (mContentMap.size() == 2) {
                // 两个显示项中有当前温度、温度范围
                if (mContentMap.containsKey(2) && mContentMap.containsKey(3)) {
                    // 前面显示温度
                    String strTemp = mContentMap.get(2);
                    // With both the temperature and the range present, a two-item map has nothing
                    // else, so mRowKeys ends up empty and no rows are drawn.
                    canvas.drawText(strTemp, posX, posY, mLargePaint);

                    // 后面显示最大值和最小值还有"°"和"~"
                    String strTemp1 = mContentMap.get(3);
                    // The range starts after the temperature's width scaled by textSpace. For
                    // example, a 60 px wide "23℃" with textSpace 1.2 puts it at posX + 72 on the
                    // same baseline.
                    canvas.drawText(strTemp1, posX + mLargePaint.measureText(mContentMap.get(2)) * textSpace, posY, mNormalPaint);

                    // 画横线
                    float lineY = posY + mLarageTextHeight / 2 * 0.2f;
                    // The line y is computed as mLarageTextHeight / 2 in integers first, then
                    // multiplied by the float: a height of 52 gives 26 * 0.2 = 5.2 px below the
                    // baseline.
                    float lineLength = mLargePaint.measureText(mContentMap.get(2)) * textLineScale;
                    // The line starts at posX. Its end x is the temperature width times
                    // textLineScale plus the width of tempWeatherText, drawn at a constant y.
                    canvas.drawLine(posX, lineY, lineLength + mNormalPaint.measureText(tempWeatherText), posY + mLarageTextHeight / 2 * 0.2f, mLinePaint);

                    // Rows get every key except the temperature and the range, in the order
                    // keySet() yields them.
                    mRowKeys.clear();
                    for (int key : mContentMap.keySet()) {
                        if (key != 2 && key != 3) {
                            mRowKeys.add(key);
                        }
                    }

                    // Keys are taken two at a time and joined with a full-width comma, so an odd
                    // count leaves the last row with one item. If keySet() yields 0, 1, 4, the
                    // rows are "city，description" and "wind".
                    for (int i = 0; i < mRowKeys.size(); i = i + 2) {
                        String strTemp2 = mContentMap.get(mRowKeys.get(i));
                        if (i + 1 < mRowKeys.size()) {
                            strTemp2 = strTemp2 + "，" + mContentMap.get(mRowKeys.get(i + 1));
                        }

                        // The first row sits at posY + H/2 − 15. Later rows sit at posY + H/2 +
                        // normalHeight*i/2, so i = 2 and i = 4 add one and two normal heights.
                        // With H = 52 and a normal height of 40, the rows land at posY + 11, posY
                        // + 66 and posY + 106.
                        if (i == 0) {
                            canvas.drawText(strTemp2, posX, posY + mLarageTextHeight / 2 - 15, mNormalPaint);

                        } else {
                            canvas.drawText(strTemp2, posX, posY + mLarageTextHeight / 2 + (mNormalTextHeight * i / 2), mNormalPaint);
                        }
                    }
                }
                // 如果两个显示项中只有当前温度、没有温度范围
                else if (mContentMap.containsKey(2) && !mContentMap.containsKey(3)) {
                    // 前面显示温度
                    String strTemp = mContentMap.get(2);
                    // Without a range, every key other than 2 becomes a row, and the divider is
                    // still drawn just under the temperature.
                    canvas.drawText(strTemp, posX, posY, mLargePaint);

                    float lineY = posY + mLarageTextHeight / 2 * 0.2f;
                    float lineLength = mLargePaint.measureText(mContentMap.get(2)) * textLineScale;
                    canvas.drawLine(posX, lineY, lineLength + mNormalPaint.measureText(tempWeatherText), posY + mLarageTextHeight / 2 * 0.2f, mLinePaint);

                    mRowKeys.clear();
                    for (int key : mContentMap.keySet()) {
                        if (key != 2) {
                            mRowKeys.add(key);
                        }
                    }

                    for (int i = 0; i < mRowKeys.size(); i = i + 2) {
                        String strTemp1 = mContentMap.get(mRowKeys.get(i));
                        if (i + 1 < mRowKeys.size()) {
                            strTemp1 = strTemp1 + "，" + mContentMap.get(mRowKeys.get(i + 1));
                        }

                        if (i == 0) {
                            canvas.drawText(strTemp1, posX, posY + mLarageTextHeight / 2 - 15, mNormalPaint);

                        } else {
                            canvas.drawText(strTemp1, posX, posY + mLarageTextHeight / 2 + (mNormalTextHeight * i / 2), mNormalPaint);
                        }
                    }
                }
                // 两个显示项中没有当前温度
                else {
                    // With no temperature, every key becomes a row and the first row gets no −15
                    // lift.
                    mRowKeys.clear();
                    for (int key : mContentMap.keySet()) {
                        mRowKeys.add(key);
                    }

                    for (int i = 0; i < mRowKeys.size(); i = i + 2) {
                        String strTemp = mContentMap.get(mRowKeys.get(i));
                        if (i + 1 < mRowKeys.size()) {
                            strTemp = strTemp + "，" + mContentMap.get(mRowKeys.get(i + 1));
                        }

                        if (i == 0) {
                            // No large text is drawn in this layout, yet the first row still
                            // starts half a large height below posY.
                            canvas.drawText(strTemp, posX, posY + mLarageTextHeight / 2, mNormalPaint);

                        } else {
                            canvas.drawText(strTemp, posX, posY + mLarageTextHeight / 2 + (mNormalTextHeight * i / 2), mNormalPaint);
                        }

                    }
                }

                // 如果显示项有三个
            } else if (mContentMap.size() == 3) {
                // 三个显示项中有当前温度、温度范围
                if (mContentMap.containsKey(2) && mContentMap.containsKey(3)) {
                    // 前面显示温度
                    String strTemp = mContentMap.get(2);
                    // Three items follow the same three layouts as two items. With the temperature
                    // and range present, one item remains for a single row.
                    canvas.drawText(strTemp, posX, posY, mLargePaint);

                    // 后面显示最大值和最小值还有"°"和"~"
                    String strTemp1 = mContentMap.get(3);
                    canvas.drawText(strTemp1, posX + mLargePaint.measureText(mContentMap.get(2)) * textSpace, posY, mNormalPaint);

                    // 画横线
                    float lineY = posY + mLarageTextHeight / 2 * 0.2f;
                    float lineLength = mLargePaint.measureText(mContentMap.get(2)) * textLineScale;
                    canvas.drawLine(posX, lineY, lineLength + mNormalPaint.measureText(tempWeatherText), posY + mLarageTextHeight / 2 * 0.2f, mLinePaint);

                    mRowKeys.clear();
                    for (int key : mContentMap.keySet()) {
                        if (key != 2 && key != 3) {
                            mRowKeys.add(key);
                        }
                    }

                    for (int i = 0; i < mRowKeys.size(); i = i + 2) {
                        String strTemp2 = mContentMap.get(mRowKeys.get(i));
                        if (i + 1 < mRowKeys.size()) {
                            strTemp2 = strTemp2 + "，" + mContentMap.get(mRowKeys.get(i + 1));
                        }

                        if (i == 0) {
                            canvas.drawText(strTemp2, posX, posY + mLarageTextHeight / 2 - 15, mNormalPaint);

                        } else {
                            canvas.drawText(strTemp2, posX, posY + mLarageTextHeight / 2 + (mNormalTextHeight * i / 2), mNormalPaint);
                        }

                    }
                }

                // 如果三个显示项中只有当前温度没有温度范围
                else if (mContentMap.containsKey(2) && !mContentMap.containsKey(3)) {
                    // 前面显示温度
                    String strTemp = mContentMap.get(2);
                    canvas.drawText(strTemp, posX, posY, mLargePaint);

                    float lineY = posY + mLarageTextHeight / 2 * 0.2f;
                    float lineLength = mLargePaint.measureText(mContentMap.get(2)) * textLineScale;
                    canvas.drawLine(posX, lineY, lineLength + mNormalPaint.measureText(tempWeatherText), posY + mLarageTextHeight / 2 * 0.2f, mLinePaint);

                    mRowKeys.clear();
                    for (int key : mContentMap.keySet()) {
                        if (key != 2) {
                            mRowKeys.add(key);
                        }
                    }

                    for (int i = 0; i < mRowKeys.size(); i = i + 2) {
                        String strTemp1 = mContentMap.get(mRowKeys.get(i));
                        if (i + 1 < mRowKeys.size()) {
                            strTemp1 = strTemp1 + "，" + mContentMap.get(mRowKeys.get(i + 1));
                        }

                        if (i == 0) {
                            canvas.drawText(strTemp1, posX, posY + mLarageTextHeight / 2 - 15, mNormalPaint);

                        } else {
                            canvas.drawText(strTemp1, posX, posY + mLarageTextHeight / 2 + (mNormalTextHeight * i / 2), mNormalPaint);
                        }

                    }
                }

                // 如果三个显示项中没有当前温度
                else {
                    mRowKeys.clear();
                    for (int key : mContentMap.keySet()) {
                        mRowKeys.add(key);
                    }

                    for (int i = 0; i < mRowKeys.size(); i = i + 2) {
                        String strTemp = mContentMap.get(mRowKeys.get(i));
                        if (i + 1 < mRowKeys.size()) {
                            strTemp = strTemp + "，" + mContentMap.get(mRowKeys.get(i + 1));
                        }

                        if (i == 0) {
                            canvas.drawText(strTemp, posX, posY + mLarageTextHeight / 2, mNormalPaint);

                        } else {
                            canvas.drawText(strTemp, posX, posY + mLarageTextHeight / 2 + (mNormalTextHeight * i / 2), mNormalPaint);
                        }
                    }
                }

                // 如果显示项有四个
            } else if (mContentMap.size() == 4) {
                // 如果四个显示项中有当前温度、温度范围
                if (mContentMap.containsKey(2) && mContentMap.containsKey(3)) {
                    // 前面显示温度
                    String strTemp = mContentMap.get(2);
                    // Four items with the temperature and range present leave two keys, so they
                    // form one row.
                    canvas.drawText(strTemp, posX, posY, mLargePaint);

                    // 后面显示最大值和最小值还有"°"和"~"
                    String strTemp1 = mContentMap.get(3);
                    canvas.drawText(strTemp1, posX + mLargePaint.measureText(mContentMap.get(2)) * textSpace, posY, mNormalPaint);

                    // 画横线
                    float lineY = posY + mLarageTextHeight / 2 * 0.3f;
                    // With four items the divider sits slightly lower, at 0.3 of half the large
                    // height (52 → 7.8 px), and the first row below is lifted by only 10 px.
                    float lineLength = mLargePaint.measureText(mContentMap.get(2)) * textLineScale;
                    canvas.drawLine(posX, lineY, lineLength + mNormalPaint.measureText(tempWeatherText), posY + mLarageTextHeight / 2 * 0.3f, mLinePaint);

                    mRowKeys.clear();
                    for (int key : mContentMap.keySet()) {
                        if (key != 2 && key != 3) {
                            mRowKeys.add(key);
                        }
                    }

                    for (int i = 0; i < mRowKeys.size(); i = i + 2) {
                        String strTemp2 = mContentMap.get(mRowKeys.get(i));
                        if (i + 1 < mRowKeys.size()) {
                            strTemp2 = strTemp2 + "，" + mContentMap.get(mRowKeys.get(i + 1));
                        }

                        if (i == 0) {
                            canvas.drawText(strTemp2, posX, posY + mLarageTextHeight / 2 - 10, mNormalPaint);

                        } else {
                            canvas.drawText(strTemp2, posX, posY + mLarageTextHeight / 2 + (mNormalTextHeight * i / 2), mNormalPaint);
                        }

                    }
                }
                // 四个显示项中只有当前温度没有温度范围
                else if (mContentMap.containsKey(2) && !mContentMap.containsKey(3)) {
                    // 前面显示温度
                    String strTemp = mContentMap.get(2);
                    // Here no divider is drawn beside the temperature. It is drawn inside the row
                    // loop instead, and three other keys give two rows.
                    canvas.drawText(strTemp, posX, posY, mLargePaint);

                    mRowKeys.clear();
                    for (int key : mContentMap.keySet()) {
                        if (key != 2) {
                            mRowKeys.add(key);
                        }
                    }

                    for (int i = 0; i < mRowKeys.size(); i = i + 2) {
                        String strTemp1 = mContentMap.get(mRowKeys.get(i));
                        if (i + 1 < mRowKeys.size()) {
                            strTemp1 = strTemp1 + "，" + mContentMap.get(mRowKeys.get(i + 1));
                        }

                        if (i == 0) {
                            canvas.drawText(strTemp1, posX, posY + mLarageTextHeight / 2 - 15, mNormalPaint);
                            // 横线
                            float lineY = posY + mLarageTextHeight / 2;
                            float lineLength = mLargePaint.measureText(mContentMap.get(2)) * textLineScale;
                            // This divider sits at posY + H/2, which is 15 px below the first
                            // row's baseline, so it underlines that row rather than the
                            // temperature.
                            canvas.drawLine(posX, lineY, lineLength + mNormalPaint.measureText(tempWeatherText), posY + mLarageTextHeight / 2, mLinePaint);


                        } else {
                            canvas.drawText(strTemp1, posX, posY + mLarageTextHeight / 2 + (mNormalTextHeight * i / 2), mNormalPaint);
                        }

                    }
                }
                // 四个显示项中没有当前温度
                else {
                    mRowKeys.clear();
                    for (int key : mContentMap.keySet()) {
                        mRowKeys.add(key);
                    }

                    for (int i = 0; i < mRowKeys.size(); i = i + 2) {
                        String strTemp = mContentMap.get(mRowKeys.get(i));
                        if (i + 1 < mRowKeys.size()) {
                            strTemp = strTemp + "，" + mContentMap.get(mRowKeys.get(i + 1));
                        }

                        if (i == 0) {
                            canvas.drawText(strTemp, posX, posY + mLarageTextHeight / 2, mNormalPaint);

                        } else {
                            canvas.drawText(strTemp, posX, posY + mLarageTextHeight / 2 + (mNormalTextHeight * i / 2), mNormalPaint);
                        }

                    }
                }
                // 如果是超过四个显示项
            } else {
                // 超过四个的显示项中有当前温度和温度范围
                if (mContentMap.containsKey(2) && mContentMap.containsKey(3)) {
                    // 前面显示温度
                    String strTemp = mContentMap.get(2);
                    // More than four items: the range is drawn beside the temperature, the divider
                    // comes with the first row, and later rows switch to the small paint.
                    canvas.drawText(strTemp, posX, posY, mLargePaint);

                    // 后面显示最大值和最小值还有"°"和"~"
                    String strTemp1 = mContentMap.get(3);
                    canvas.drawText(strTemp1, posX + mLargePaint.measureText(mContentMap.get(2)) * textSpace, posY, mNormalPaint);

                    mRowKeys.clear();
                    for (int key : mContentMap.keySet()) {
                        if (key != 2 && key != 3) {
                            mRowKeys.add(key);
                        }
                    }

                    for (int i = 0; i < mRowKeys.size(); i = i + 2) {
                        String strTemp2 = mContentMap.get(mRowKeys.get(i));
                        if (i + 1 < mRowKeys.size()) {
                            strTemp2 = strTemp2 + "，" + mContentMap.get(mRowKeys.get(i + 1));
                        }

                        if (i == 0) {
                            canvas.drawText(strTemp2, posX, posY + mLarageTextHeight / 2 - 15, mNormalPaint);

                            // 画横线
                            float lineY = posY + mLarageTextHeight / 2;
                            float lineLength = mLargePaint.measureText(mContentMap.get(2)) * textLineScale;
                            canvas.drawLine(posX, lineY, lineLength + mNormalPaint.measureText(tempWeatherText), posY + mLarageTextHeight / 2, mLinePaint);

                        } else {
                            // Rows after the first use mSmallPaint, but they are still spaced by
                            // the normal text height.
                            canvas.drawText(strTemp2, posX, posY + mLarageTextHeight / 2 + (mNormalTextHeight * i / 2), mSmallPaint);
                        }
                    }
                }
                // 超过四个的显示项中只有当前温度没有温度范围
                else if (mContentMap.containsKey(2) && !mContentMap.containsKey(3)) {
                    // 前面显示温度
                    String strTemp = mContentMap.get(2);
                    canvas.drawText(strTemp, posX, posY, mLargePaint);

                    mRowKeys.clear();
                    for (int key : mContentMap.keySet()) {
                        if (key != 2) {
                            mRowKeys.add(key);
                        }
                    }

                    for (int i = 0; i < mRowKeys.size(); i = i + 2) {
                        String strTemp1 = mContentMap.get(mRowKeys.get(i));
                        if (i + 1 < mRowKeys.size()) {
                            strTemp1 = strTemp1 + "，" + mContentMap.get(mRowKeys.get(i + 1));
                        }

                        if (i == 0) {
                            canvas.drawText(strTemp1, posX, posY + mLarageTextHeight / 2 - 15, mNormalPaint);

                            // 画横线
                            float lineY = posY + mLarageTextHeight / 2;
                            float lineLength = mLargePaint.measureText(mContentMap.get(2)) * textLineScale;
                            canvas.drawLine(posX, lineY, lineLength + mNormalPaint.measureText(tempWeatherText), posY + mLarageTextHeight / 2, mLinePaint);

                        } else {
                            // As above, later rows are drawn smaller while keeping the
                            // normal-height spacing.
                            canvas.drawText(strTemp1, posX, posY + mLarageTextHeight / 2 + (mNormalTextHeight * i / 2), mSmallPaint);
                        }
                    }
                }
                // 超过四个的显示项中没有当前温度
                else {
                    mRowKeys.clear();
                    for (int key : mContentMap.keySet()) {
                        mRowKeys.add(key);
                    }

                    for (int i = 0; i < mRowKeys.size(); i = i + 2) {
                        String strTemp = mContentMap.get(mRowKeys.get(i));
                        if (i + 1 < mRowKeys.size()) {
                            strTemp = strTemp + "，" + mContentMap.get(mRowKeys.get(i + 1));
                        }

                        if (i == 0) {
                            // Without a temperature, even a long list keeps the normal paint for
                            // every row and draws no divider.
                            canvas.drawText(strTemp, posX, posY + mLarageTextHeight / 2, mNormalPaint);

                        } else {
                            canvas.drawText(strTemp, posX, posY + mLarageTextHeight / 2 + (mNormalTextHeight * i / 2), mNormalPaint);
                        }

                    }
                }
            }
        }
    }

    /**
     * 获取文本高度
     */
    private int getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Rounded up so that, for example, top −42.3 and descent 10.2 give ceil(52.5) = 53 px.
        return (int) Math.ceil(fm.descent - fm.top);
    }

    /**
     * 获取文本top与ascent之间的距离
     */
    private int getTextLeading(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The gap between top and ascent, rounded up. It is subtracted in init() to build
        // mTextDeviation.
        return (int) Math.ceil(fm.ascent - fm.top);
    }

    /**
     * 获取文本bottom与descent之间的距离
     */
    private int getTextDescent(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The gap between descent and bottom, rounded up. It is the other term subtracted for
        // mTextDeviation.
        return (int) Math.ceil(fm.bottom - fm.descent);
    }

    /**
     * 添加不同的天气文本内容,并将其存储到mContentMap当中
     */
    public void addWeatherContent() {
        // 只有第一次才进行文本内容的添加，其他情况直接使用mContentMap中的数据
        if (mContentMap.size() == 0) {
            // 根据用户设置，选择要显示的文本内容
            String[] contentShows = GlobalApplication.getTextShowContent().split("-");

            // 判断是否显示城市名
            if (contentShows[0].equals("1")) {
                // Each flag of the '-'-split content setting is checked by position 0–7, so the
                // setting needs at least eight fields, and only the exact text "1" enables an
                // item. The city name is added only when it is non-empty.
                String cityName = mCityInfo.mCityName;
                if (!TextUtils.isEmpty(cityName)) {
                    mContentMap.put(0, cityName);
                }
            }

            // 判断是否显示当前天气
            if (contentShows[1].equals("1")) {
                String des = mCityInfo.mWeatherDescription;
                if (!TextUtils.isEmpty(des)) {
                    mContentMap.put(1, des);
                }
            }

            // 判断是否显示当前温度
            if (contentShows[2].equals("1")) {
                String currTemp = String.valueOf(mCityInfo.mCurrentTemperature);
                // A current temperature whose text form is "-100" is left out entirely. The
                // emptiness check below then sees null and skips slot 2.
                if (currTemp.equals("-100")) {
                    currTemp = null;
                } else {

                    // Any other value gets the Celsius sign, so 23 becomes "23℃".
                    currTemp = currTemp + "℃";
                }

                if (!TextUtils.isEmpty(currTemp)) {
                    mContentMap.put(2, currTemp);
                }
            }

            // 判断是否显示最大最小温度
            if (contentShows[3].equals("1")) {
                String tempRange;

                int tempHeight = mCityInfo.mHighTemperature;
                int tempLow = mCityInfo.mLowTemperature;

                // A high of 100 is treated as absent. If the low is also 100 the range is left
                // out; otherwise only the low is shown after its label.
                if (tempHeight == 100) {
                    if (tempLow == 100) {
                        tempRange = null;
                    } else {
                        tempRange = mContext.getResources().getString(R.string.Weather_text_temp_low) + tempLow + "℃";
                    }
                } else {
                    // Both values are present here, for example low 3 and high 15 give "3℃~15℃".
                    tempRange = tempLow + "℃" + "~" + tempHeight + "℃";
                }

                if (!TextUtils.isEmpty(tempRange)) {
                    mContentMap.put(3, tempRange);
                }
            }

            // 判断是否显示风力
            if (contentShows[4].equals("1")) {
                String windDes;
                String windDirection = mCityInfo.mWindDirection;
                String windSpeed = mCityInfo.mWindSpeed;
                // Without a direction no wind text is shown at all, even if a speed exists.
                if (TextUtils.isEmpty(windDirection)) {
                    windDes = null;
                } else {
                    // Without a speed the direction stands alone. Otherwise speed and the level
                    // label are appended.
                    if (Util.isNull(windSpeed)) {
                        windDes = windDirection;
                    } else {
                        windDes = windDirection + windSpeed + mContext.getResources().getString(R.string.weather_text_wind_leavel);
                    }
                }

                if (!TextUtils.isEmpty(windDes)) {
                    mContentMap.put(4, windDes);
                }
            }

            // 判断是否显示湿度
            if (contentShows[5].equals("1")) {
                String humidityStr;
                float humidity = mCityInfo.mHumidity;
                // A humidity of exactly 0 omits the item. Otherwise the float is concatenated as
                // is, so 65 becomes "65.0%" after the label.
                if (humidity == 0) {
                    humidityStr = null;
                } else {
                    humidityStr = mContext.getResources().getString(R.string.weather_text_humidity) + humidity + "%";
                }

                if (!TextUtils.isEmpty(humidityStr)) {
                    mContentMap.put(5, humidityStr);
                }
            }

            // 判断是否显示紫外线
            if (contentShows[6].equals("1")) {
                String uv = mCityInfo.mUV;
                // The UV label is prepended only when a value exists, so a missing value adds
                // nothing.
                if (!TextUtils.isEmpty(uv)) {
                    uv = mContext.getResources().getString(R.string.weather_text_uv) + uv;
                    mContentMap.put(6, uv);
                }
            }

            // 判断是否显示更新时间
            if (contentShows[7].equals("1")) {
                String updateTime = mCityInfo.mLastUpdateTime;
                // The update time is checked with Util.isNotNull, not TextUtils, before its label
                // is prepended.
                if (Util.isNotNull(updateTime)) {
                    String time = mContext.getResources().getString(R.string.weather_text_update_time) + updateTime;
                    mContentMap.put(7, time);
                }
            }
        }
        // Runs on every call, even when the cache was already full, so a changed size setting
        // takes effect on the next frame.
        setTextSize();
    }

}
