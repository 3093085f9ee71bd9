/*
 * Draws a fixed bitmap at its position or, with rotation on, spins it about a pivot by an angle
 * that grows with each frame's offset.
 */
package com.dradenix.wallpaper.animation.actor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.dradenix.wallpaper.animation.base.Actor;
import com.dradenix.wallpaper.animation.util.XMLActorData;

public class StaticActor extends Actor {

    private float mDegrees;
    private float mFrameStep;
    private float mRotatePx;
    private float mRotatePy;
    private boolean mIsRotate;
    public boolean isInverted = false;

    public Paint paint;
    public Matrix matrix;

    public StaticActor(Context context, int category, float actorRate, XMLActorData data) {
        super(context, category, actorRate, data);
        init();
    }

    public void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        matrix = new Matrix();
    }

    public void setIsRotate(boolean isRotate) {
        mIsRotate = isRotate;
    }

    /**
     * The pivot is in canvas coordinates, since postRotate applies after the translate; it is not
     * relative to the bitmap.
     */
    public void setRotatePoint(float rotatePx, float rotatePy) {
        mRotatePx = rotatePx;
        mRotatePy = rotatePy;
    }

    @Override
    public void draw(Canvas canvas) {
        // A draw filter stays on the canvas, so this smoothing also applies to whatever is drawn
        // on it afterwards; a new filter object is built on each call.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        if (mIsRotate) {
            mFrameStep = getFrameOffset();
            // The angle grows by the frame offset and wraps at a full turn.
            mDegrees = (mDegrees + mFrameStep) % 360f;
            matrix.setTranslate(posX, posY);
            matrix.postRotate(mDegrees, mRotatePx, mRotatePy);
            canvas.drawBitmap(getActorBmp(), matrix, paint);
        } else {
            // Without rotation the anti-aliased paint is not used.
            canvas.drawBitmap(getActorBmp(), posX, posY, null);
        }
    }
}
