/*
 * Builds and draws a night-sky wallpaper. loadLayout scatters 390 random stars over layers 1 to 3,
 * adds ten twinkling star pairs on layer 4 and a moon on layer 5. A dynamic layout then creates
 * three meteors whose angle comes from the background's proportions; a static layout instead adds
 * one fixed meteor to layer 5. drawScene caches the sorted layer keys and shifts the canvas
 * horizontally. It then draws the background and the layers, then the three meteor fields without
 * the shift, then the weather text. A layout must run before drawing, because it sets the screen
 * size and fills the layers.
 */
package com.dradenix.wallpaper.animation.scene;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.dradenix.wallpaper.Gl;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.animation.actor.Meteor;
import com.dradenix.wallpaper.animation.actor.Moon;
import com.dradenix.wallpaper.animation.actor.Star;
import com.dradenix.wallpaper.animation.base.Actor;
import com.dradenix.wallpaper.animation.base.Scene;
import com.dradenix.wallpaper.animation.util.AP;
import com.dradenix.wallpaper.animation.util.AnimationUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class FineNightScene extends Scene {
    private static final String TAG = FineNightScene.class.getName();
    /**
     * Fraction of the background height used as the vertical side of the triangle that sets the
     * dynamic meteor angle.
     */
    private static final float HILL_IN_BG_SCALE = 0.64f;
    /**
     * Only the dynamic layout sets these fields; the static branch adds its own local meteor to
     * layer 5, so all three stay null there.
     */
    private Meteor meteor1,meteor2;
    private Meteor meteor;
    /**
     * Set by loadLayout and read by the star, twinkle and meteor helpers and by drawScene's
     * locked-slide offset, so layout must run first.
     */
    private float mScreenWidth;
    private float mScreenHeight;
    private float mTranslateOffset;

    public FineNightScene(Context context, boolean isDynamic) {
        super(context, isDynamic);
    }

    @Override
    public void layoutDynamicSence() {
        loadLayout(false);
    }

    @Override
    public void layoutStaticSence() {
        loadLayout(true);
    }

    /**
     * Each parameter is unboxed from a Float cast, so a missing key or a value of another type
     * throws before anything is added.
     */
    private void loadLayout(boolean isStaticScene) {
        HashMap<String, Object> fineNightMap = AP.getInstance(context).getFineNightParams();
        float starScale = (Float) fineNightMap.get("StarScale");
        float fickerStarL = (Float) fineNightMap.get("FickerStarLargeScale");
        float fickerStarN = (Float) fineNightMap.get("FickerStarNormalScale");
        float fickerStarS = (Float) fineNightMap.get("FickerStarSmallScale");
        float meteorYScale = (Float) fineNightMap.get("meteorscale");
        float moonScale = (Float) fineNightMap.get("MoonScale");

        mScreenWidth = AnimationUtil.getScreenWidth(context);
        mScreenHeight = AnimationUtil.getScreenHeight(context);

        // Star types 0 to 3 fill layers 1 to 3; types 2 and 3 share layer 3, giving 300 + 50 + 30
        // + 10 = 390 stars.
        for (int i = 0; i < 300; i++) {
            Star minStar = createStar(0, starScale);
            addActorToLayer(1, minStar);
        }
        for (int i = 0; i < 50; i++) {
            Star smallStar = createStar(1, starScale);
            addActorToLayer(2, smallStar);
        }
        for (int i = 0; i < 30; i++) {
            Star midStar = createStar(2, starScale);
            addActorToLayer(3, midStar);
        }
        for (int i = 0; i < 10; i++) {
            Star bigStar = createStar(3, starScale);
            addActorToLayer(3, bigStar);
        }

        // The second group of five repeats the first with one added to each x scale, so every
        // twinkling star has a copy one screen width further right, matching the double-width star
        // field.
        addFickerStar2Layer4(fickerStarS, 0.13f, 0.24f, true);
        addFickerStar2Layer4(fickerStarL, 0.3f, 0.28f, false);
        addFickerStar2Layer4(fickerStarN, 0.4f, 0.49f, true);
        addFickerStar2Layer4(fickerStarS, 0.77f, 0.13f, true);
        addFickerStar2Layer4(fickerStarS, 0.87f, 0.2f, true);

        addFickerStar2Layer4(fickerStarS, 1.13f, 0.24f, true);
        addFickerStar2Layer4(fickerStarL, 1.3f, 0.28f, false);
        addFickerStar2Layer4(fickerStarN, 1.4f, 0.49f, true);
        addFickerStar2Layer4(fickerStarS, 1.77f, 0.13f, true);
        addFickerStar2Layer4(fickerStarS, 1.87f, 0.2f, true);

        Moon moon = new Moon(context, moonScale);
        // x = 0.5w + 0.65w = 1.15w, so on a 1080-wide screen the moon sits at 1242, inside the
        // second screen width.
        moon.setPosition(mScreenWidth / 2f + mScreenWidth * 0.65f, mScreenHeight * 0.13f);
        moon.setSpeed(5);
        addActorToLayer(5, moon);

        if (!isStaticScene) {
            // 只读取背景图尺寸，不解码图片
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, decodeResource allocates no pixels and only fills
            // outWidth and outHeight.
            BitmapFactory.decodeResource(context.getResources(), R.drawable.bg0_fine_night, options);
            float bgWidth = options.outWidth;
            float bgHeight = options.outHeight;
            float scaleW = mScreenWidth/bgWidth;
            float scaleH = mScreenHeight/bgHeight;
            float scale;
            // The larger ratio is kept so the background covers the screen in both directions; for
            // a 1080x1920 screen and a 2160x1920 image, scaleW is 0.5 and scaleH is 1, so scale is
            // 1.
            if (scaleW < scaleH) {
                scale = scaleH;
            } else {
                scale = scaleW;
            }
            // Example: bgHeight 1920 with scale 1 gives h2 = 1228.8; w = 1110; atan(1.107) is
            // about 47.9 degrees, and the int cast truncates it to 47.
            float w = mScreenWidth+ 30;
            float h2 = bgHeight*HILL_IN_BG_SCALE*scale;
            int degrees = (int)(Math.toDegrees(Math.atan(h2/w)));
            //流星主角度
            int mainAngle = degrees;

            // meteor and meteor2 use the angle minus 5 and wait one interval before first showing;
            // meteor1 keeps the exact angle and appears at once.
            mainAngle = mainAngle - 5;
            meteor = createMeteor(mainAngle, 1600, true, meteorYScale);
            meteor1 = createMeteor(degrees, 1600, false, meteorYScale);
            meteor2 = createMeteor(mainAngle, 1600, true, meteorYScale);

        } else {
            //静态壁纸的流星 不需要随机轨迹了
            Meteor meteor = new Meteor(context, 0, 1.0f, meteorYScale, 40);
            // 3000 plus a multiple of 100 chosen by produceRandom(30), the same rule createMeteor
            // uses.
            long interval = AnimationUtil.produceRandom(30) * 100 + 3000;
            meteor.setPosition(mScreenWidth * 0.6f, mScreenHeight / 6f);
            //流星轨道角度
            meteor.setTrackAngle(140);
            meteor.setMeteorInterval(interval);
            meteor.setSpeed(1600);
            meteor.setWaitIntervalForFirst(false);
            addActorToLayer(5, meteor);
        }
    }

    /**
     * 2000 plus a multiple of 100 chosen by produceRandom(20); each twinkling star gets its own
     * value.
     */
    private long getRandomFickerInterval() {
        return AnimationUtil.produceRandom(20) * 100 + 2000;
    }

    /**
     * 创建流星，轨道角度为 180 - angle
     * @param angle 流星图片的角度
     * @param speed
     * @param isNeedWait 首次显示前是否先等待间隔
     * @return
     */
    private Meteor createMeteor(int angle, int speed, boolean isNeedWait, float yscale) {
        Meteor meteor = new Meteor(context, 0, 1.0f, yscale, angle);

        // x lies between half the screen width and roughly the right edge plus half the meteor
        // bitmap; y lies above the top edge by the bitmap height plus up to a tenth of the screen
        // height, so the meteor enters from above.
        float meteorPosX = mScreenWidth/2f + AnimationUtil.produceRandom( (int)(mScreenWidth/2f + meteor.getActorBmp().getWidth()/2));
        float meteorPosY = -(AnimationUtil.produceRandom((int)(mScreenHeight/10f)) + meteor.getActorBmp().getHeight());

        long interval = AnimationUtil.produceRandom(30) * 100 + 3000;
        //流星位置
        meteor.setPosition(meteorPosX, meteorPosY);
        //流星轨道角度
        meteor.setTrackAngle(180-angle);
        meteor.setMeteorInterval(interval);
        meteor.setSpeed(speed);
        meteor.setWaitIntervalForFirst(isNeedWait);
        return meteor;
    }

    /**
     * 生成Star对象
     *
     * @param scaleType
     * @return
     */
    private Star createStar(int scaleType, float scale) {
        // x spans twice the screen width and y the top 60% of the height, so stars fill the whole
        // scrollable sky above the horizon.
        HashMap<String, Integer> randomPos = AnimationUtil.produceRandomPosition((int) mScreenWidth * 2, (int) (mScreenHeight * 0.6f));
        Star star = new Star(context, scaleType, scale);
        star.setPosition(randomPos.get("x"), randomPos.get("y"));
        return star;
    }

    /**
     * 生成ficker star 动画类, 生成2个对象：1个为会ficker动态星，一个为静态星
     *
     * @param scale        星星的缩放比例
     * @param posxScale
     * @param posyScale
     * @param needDraw1frame 闪烁前是否先等待间隔
     */
    private void addFickerStar2Layer4(float scale, float posxScale, float posyScale,
                                      boolean needDraw1frame) {
        // Type 4 is the twinkling star; its rotation centre is set to the bitmap's centre at the
        // chosen position.
        Star star = new Star(context, 4, scale);
        star.setSpeed(120);
        float posX = mScreenWidth * posxScale;
        float posY = mScreenHeight * posyScale;
        float starWidth = star.getActorBmp().getWidth();
        float starHeight = star.getActorBmp().getHeight();
        star.setPosition(posX, posY);
        star.setRotatePosition(starWidth / 2f + posX, starHeight / 2f + posY);

        star.setFickerInterval(getRandomFickerInterval());
        star.setNeedWaitInterval(needDraw1frame);

        addActorToLayer(4, star);

        //添加ficker的同时 ficker之下的部分 需要添加一个实体star，否则透出去的是背景
        Star starStatic = new Star(context, 2, scale);
        // The solid star is shifted 5/12 of the twinkle bitmap's size; with a 24-pixel bitmap,
        // that is 10 pixels right and 10 down.
        starStatic.setPosition(posX + starWidth * 5f / 12f, posY + starHeight * 5f / 12f);
        addActorToLayer(4, starStatic);
    }

    @Override
    public void setBackground() {
        bgBitmap = AnimationUtil.getBgBitmap(context, R.drawable.bg0_fine_night);
    }

    @Override
    public void drawScene(Canvas canvas) {
        // Nothing is drawn, not even the weather text, while the background is missing or
        // recycled.
        if (bgBitmap == null || bgBitmap.isRecycled()){
            return;
        }
        // Layer keys are captured on the first draw while tempNum is null; a layer created after
        // that is not drawn.
        if (tempNum == null) {
            Integer[] layerNum = layerMap.keySet().toArray(
                    new Integer[layerMap.size()]);
            // Ascending order makes higher layers paint over lower ones, so the moon and meteors
            // on layer 5 cover the stars.
            Arrays.sort(layerNum);
            tempNum = new int[layerNum.length];
            for (int i = 0; i < layerNum.length; i++) {
                tempNum[i] = layerNum[i];
            }
        }

        if (Gl.isLockingSlide() || mIsPreview) {
            //矫正背景，使之放大后还是居中显示
            mTranslateOffset = -mScreenWidth*0.5f;
        } else {
            // Otherwise the canvas follows the scroll offset held in xOffsets.
            mTranslateOffset = xOffsets;
        }
        canvas.save();
        canvas.translate(mTranslateOffset, 0);
        canvas.drawBitmap(getBackgroundBmp(), 0, 0, null);
        for (int i = 0; i < tempNum.length; i++) {
            ArrayList<Actor> tempLayer = layerMap.get(tempNum[i]);
            if (tempLayer != null) {
                final int length = tempLayer.size();
                for (int j = 0; j < length; j++) {
                    Actor actor = (Actor) tempLayer.get(j);
                    actor.draw(canvas);
                }
            }
        }
        canvas.restore();

        // 静态场景不创建这三颗流星
        if (meteor != null) {
            // These are drawn after restore, so unlike the layered actors they do not move with
            // the scroll offset.
            meteor.draw(canvas);
        }
        if (meteor1 != null) {
            meteor1.draw(canvas);
        }
        if (meteor2 != null) {
            meteor2.draw(canvas);
        }

        if (!mIsPreview) {
            mWeatherText.draw(canvas);
        }

    }

}
