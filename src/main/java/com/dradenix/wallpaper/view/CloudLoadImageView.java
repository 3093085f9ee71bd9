/*
 * Draws a cloud-shaped loading indicator from two bitmaps: a border that pulses between 1.0x and
 * 1.5x scale, and a center drawn on top of it unscaled. startAnimation and clearAnimation do not
 * run an Animation; they only switch the isLoading flag that onDraw reads. While that flag is set,
 * each onDraw changes the scale and calls invalidate, which requests the next frame, so the pulse
 * keeps going until clearAnimation is called. The bitmaps are loaded lazily and loaded again in
 * onDraw if they have been recycled.
 */
package com.dradenix.wallpaper.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradenix.wallpaper.R;

/**
 * CloudLoadImageView.
 * 
 */
public class CloudLoadImageView extends ImageView {

    private Matrix mCenterMatrix = new Matrix();
    private Matrix mBorderMatrix = new Matrix();
    private Paint mBorderPaint;
    private Paint mCenterPaint;
    private Bitmap mCloudBorder;
    private Bitmap mCloudCenter;
    /**
     * Current border scale, kept between about 1.0 and 1.5 by the sign of speed.
     */
    private float mScale = 1.0f;
    private PaintFlagsDrawFilter filter =
            new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                    | Paint.FILTER_BITMAP_FLAG);
    /**
     * Scale change per frame; onDraw flips its sign at the bounds, so a full swing takes roughly
     * 50 frames each way.
     */
    private float speed = 0.01f;
    /**
     * 是否正在载入.
     */
    private boolean isLoading = false;
    /**
     * Whether the white variant of the loading images is used.
     */
    private boolean mWhitePicture = true;

    /**
     * 构造函数.
     * 
     * @param context
     */
    public CloudLoadImageView(Context context) {
        super(context);
        init();
    }

    /**
     * 构造函数.
     * 
     * @param context
     * @param attrs
     */
    public CloudLoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 构造函数.
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public CloudLoadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void destroyDrawingCache() {
        super.destroyDrawingCache();
    }

    /**
     * 初始化.
     */
    private void init() {
        // The border bitmap must exist before the layout size below is computed from it.
        createBitmap();
        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        mCenterPaint = new Paint();
        mCenterPaint.setAntiAlias(true);
        mCenterPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        // Large enough for the border at its maximum scale of 1.5
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(Math.round(mCloudBorder.getWidth() * 1.5f) + 1, Math
                        .round(mCloudBorder.getHeight() * 1.5f) + 1);
        // A border 100 px wide gives a width of round(150) + 1 = 151 px, so the border still fits
        // at its largest scale.
        this.setLayoutParams(layoutParams);
    }

    private void createBitmap() {
        // Load the pictures if missing or recycled.
        if (mWhitePicture) {
            // The white and blue branches only differ in which drawable resources they decode.
            if (mCloudBorder == null || mCloudBorder.isRecycled()) {
                mCloudBorder =
                        BitmapFactory
                                .decodeResource(getResources(), R.drawable.cloud_loading_border);
            }
            if (mCloudCenter == null || mCloudCenter.isRecycled()) {
                mCloudCenter =
                        BitmapFactory
                                .decodeResource(getResources(), R.drawable.cloud_loading_center);
            }
        } else {
            if (mCloudBorder == null || mCloudBorder.isRecycled()) {
                mCloudBorder =
                        BitmapFactory.decodeResource(getResources(),
                                R.drawable.cloud_loading_border_blue);
            }
            if (mCloudCenter == null || mCloudCenter.isRecycled()) {
                mCloudCenter =
                        BitmapFactory.decodeResource(getResources(),
                                R.drawable.cloud_loading_center_blue);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reload the bitmaps in case they were recycled.
        createBitmap();
        canvas.setDrawFilter(filter);
        // Integer math puts the unscaled border in the middle of the view: for a 151 px view and a
        // 100 px border the offset is 75 - 50 = 25.
        canvas.translate(getWidth() / 2 - mCloudBorder.getWidth() / 2, getHeight() / 2
                - mCloudBorder.getHeight() / 2);
        if (isLoading) {
            // Scaling about the bitmap's own center makes the border grow evenly on all sides
            // instead of toward the bottom right.
            mBorderMatrix.setScale(mScale, mScale, mCloudBorder.getWidth() / 2, mCloudBorder
                    .getHeight() / 2);
            canvas.drawBitmap(mCloudBorder, mBorderMatrix, mBorderPaint);
            mScale = mScale + speed;
            // Past 1.5 the step turns negative and below 1.0 it turns positive again, so the scale
            // goes back and forth.
            if (mScale >= 1.5f) {
                speed = -0.01f;
            }
            if (mScale <= 1.0f) {
                speed = 0.01f;
            }
            // The center is drawn after the border so that it stays on top, and its identity
            // matrix keeps it at a fixed size.
            canvas.drawBitmap(mCloudCenter, mCenterMatrix, mCenterPaint);
            // Asking for a redraw from inside onDraw is what drives the animation frame by frame.
            invalidate();
        } else {
            // When idle, only the center image is shown and the border is hidden.
            canvas.drawBitmap(mCloudCenter, mCenterMatrix, mCenterPaint);
        }
    }

    @Override
    public void startAnimation(Animation animation) {
        // The Animation argument is ignored; setting the flag and invalidating starts the pulse.
        isLoading = true;
        invalidate();
    }

    @Override
    public void clearAnimation() {
        isLoading = false;
        invalidate();
    }
}
