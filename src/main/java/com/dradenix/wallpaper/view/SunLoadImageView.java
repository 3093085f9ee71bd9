/*
 * Draws a sun-shaped loading image that rotates while loading. startAnimation and clearAnimation
 * only set the isLoading flag. While it is set, each onDraw rotates the bitmap 4 degrees further
 * about its center and calls invalidate to ask for the next frame. The bitmap is decoded lazily,
 * again if recycled, and the view's layout size is set to the bitmap size.
 */
package com.dradenix.wallpaper.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradenix.wallpaper.R;

/** 
 * SunLoadImageView.
 * 
 */
public class SunLoadImageView extends ImageView {

	
	private Paint paint;
	/** 
	 * 标记是否正在加载.
	 */
	private boolean isLoading = false;
	/** 
	 * 转动角度.
	 */
	private float degrees = 0f;
	/** 
	 * 加载转动图片.
	 */
	private Bitmap bitmap = null;
	/**
	 * Whether the white variant of the loading image is used.
	 */
	private boolean mWhitePicture = true;
	/** 
	 * 转动矩阵.
	 */
	private Matrix matrix = new Matrix();
	/** 
	 * 抗锯齿.
	 */
	private PaintFlagsDrawFilter filter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
			| Paint.FILTER_BITMAP_FLAG);
	
	/** 
	 * 构造函数.
	 * @param context
	 */
	public SunLoadImageView(Context context) {
		super(context);
		init();
	}
	
	/** 
	 * 构造函数.
	 * @param context
	 * @param attrs
	 */
	public SunLoadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/** 
	 * 构造函数.
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public SunLoadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/** 
	 * 初始化.
	 */
	private void init() {
		createBitmap();
		paint = new Paint();
		paint.setAntiAlias(true);
		// Sizing the view to the bitmap makes the centering offset in onDraw zero once this layout
		// is applied.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
		this.setLayoutParams(layoutParams);
	}
	
	@Override
	public void destroyDrawingCache() {
		super.destroyDrawingCache();
	}
	
	/** 
	 * create bitmap.
	 */
	private void createBitmap() {
		// Load the picture if missing or recycled.
		if (mWhitePicture) {
			if (bitmap == null || bitmap.isRecycled()) {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sun_loading);
			}
		} else {
			if (bitmap == null || bitmap.isRecycled()) {
				bitmap =
						BitmapFactory.decodeResource(getResources(), R.drawable.sun_loading_blue);
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		createBitmap();
		canvas.setDrawFilter(filter);
		canvas.translate(getWidth() / 2 - bitmap.getWidth() / 2, getHeight() / 2
				- bitmap.getHeight() / 2);
		if (isLoading) {
			// Wrapping keeps degrees small; at 4 degrees per frame a full turn takes 90 frames.
			if (degrees >= 360f) {
				degrees = degrees % 360f;
			}
			// Rotating about the bitmap's center keeps it spinning in place.
			matrix.setRotate(degrees, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
			canvas.drawBitmap(bitmap, matrix, paint);
			degrees = degrees + 4f;
			invalidate();
		} else {
			// The matrix keeps its last rotation, so a stopped sun stays at the angle where it was
			// when loading ended.
			canvas.drawBitmap(bitmap, matrix, paint);
		}
	}
	
	@Override
	public void startAnimation(Animation animation) {
		// The Animation argument is ignored; the flag alone starts the rotation.
		isLoading = true;
		invalidate();
	}
	
	@Override
	public void clearAnimation() {
		isLoading = false;
		invalidate();
	}
}
