/*
 * Static helpers for drawing actors: building a scaled and rotated bitmap from an actor's scale
 * and angle, integer-degree sine and cosine, alpha clamping, and loading an actor image from the
 * current wallpaper's saved files or from drawable resources. No state is kept between calls;
 * getRealActorBitmap reads the preview or in-use wallpaper id from GlobalApplication each time it
 * runs.
 */
package com.dradenix.wallpaper.animation.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.animation.base.Actor;
import com.dradenix.wallpaper.model.main.MainComUtils;
import com.dradenix.wallpaper.util.ResUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 角色工具类
 */
public final class ActorUtil {

    /**
     * 根据角色,生成角色图片
     *
     * @param context context
     * @param actor   actor
     * @param bmp     bmp
     * @return Bitmap
     */
    public static Bitmap createActorBmp(Context context, Actor actor, Bitmap bmp) {
        Bitmap bitmap;
        if (actor == null) {
            bitmap = null;
        } else {
            Matrix matrix = new Matrix();
            float scalex = actor.getScaleX();
            float scaley = actor.getScaleY();
            int angle = actor.getBmpAngle();

            // A null source gives the clear drawable, so null comes back only for a null actor.
            if (bmp == null) {
                bitmap = ResUtil.getBitmapById(R.drawable.clear);
            } else {
                // The transform is skipped only when both scale and angle are absent, and then the
                // source bitmap itself is returned. A zero on either axis means no scaling, not a
                // collapsed image.
                if (!((scalex == 0 || scaley == 0) && angle == 0)) {
                    if (!(scalex == 0 || scaley == 0)) {
                        matrix.setScale(scalex, scaley);
                    }
                    // Rotation is applied after scaling, by the negated angle; e.g. scale 2,2 with
                    // angle 90 doubles the size, then rotates by -90 degrees.
                    if (angle != 0) {
                        matrix.postRotate(-angle);
                    }
                    try {
                        bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                                bmp.getHeight(), matrix, true);
                    } catch (Exception e) {
                        // Any exception from createBitmap yields the clear drawable instead of
                        // propagating.
                        bitmap = ResUtil.getBitmapById(R.drawable.clear);
                    }
                } else {
                    bitmap = bmp;
                }
            }
        }
        return bitmap;
    }

    /***
     * 返回整数角度的余弦值
     *
     * @param rotate
     *            旋转角度
     * @return 余弦值
     */
    public static double getCosine(int rotate) {
        double cosine = 0;
        double radians;
        // Angle 0 returns exactly 1; otherwise e.g. 60 degrees becomes PI/3, with a cosine of
        // about 0.5.
        if (rotate != 0) {
            radians = rotate * Math.PI / 180;
            cosine = Math.cos(radians);
        } else {
            cosine = 1;
        }
        return cosine;
    }

    /**
     * 返回整数角度的正弦值
     *
     * @param rotate rotate
     * @return double
     */
    public static double getSine(int rotate) {
        double sine = 0;
        double radians;
        if (rotate != 0) {
            radians = rotate * Math.PI / 180;
            sine = Math.sin(radians);
        } else {
            sine = 0;
        }
        return sine;
    }

    /**
     * Clamps into [min, max], with max checked first; e.g. alpha 300 with max 200 and min 50 gives
     * 200, and alpha 10 gives 50.
     */
    public static int resetCustomAlpha(int alpha, int max, int min) {
        if (alpha > max) {
            alpha = max;
        } else if (alpha < min) {
            alpha = min;
        }
        return alpha;
    }

    /***
     * 对阿尔法值修正
     */
    public static int resetAlpha(int alpha) {
        if (alpha > 255) {
            alpha = 255;
        } else if (alpha < 0) {
            alpha = 0;
        }
        return alpha;
    }

    /**
     * <p>获取角色真实图片</p>
     *
     * @param context      context
     * @param xactorName   角色资源名
     * @param isPreView    是否是预览
     * @return 角色真实图片
     */
    public static Bitmap getRealActorBitmap(Context context, String xactorName, boolean isPreView) {
        Bitmap initActorBmp;
        boolean isOrgRes = true;

        // 获取当前壁纸id
        long imgTagId = 0;
        if (isPreView) {
            imgTagId = GlobalApplication.getPreviewWallpaperId();
        } else {
            imgTagId = GlobalApplication.getUseWallpaperId();
        }

        // A negative id means bundled resources only; any other id tries a saved file first.
        if (imgTagId < 0) {
            isOrgRes = true;
        } else {
            isOrgRes = false;
        }

        // E.g. the name sun gives sun.png, which is appended to the save path with no separator
        // added.
        String actorInfo = xactorName + ".png";
        String savePath = MainComUtils.getSavePath(imgTagId);
        File adFile = new File(savePath + actorInfo);

        if (!isOrgRes && adFile.exists()) {
            initActorBmp = BitmapFactory.decodeFile(adFile.getAbsolutePath());
        } else {
            // The fallback resolves a drawable named after the actor; the stream is closed in
            // finally even if decoding throws, and a close failure is ignored.
            int resId = ResUtil.getResIdentifier(xactorName, "drawable");
            InputStream in = context.getResources().openRawResource(resId);
            try {
                initActorBmp = BitmapFactory.decodeStream(in);
            } finally {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing more to do
                }
            }
        }

        return initActorBmp;
    }
}
