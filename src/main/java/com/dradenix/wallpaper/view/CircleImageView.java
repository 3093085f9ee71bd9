/*
 * Draws the view's picture as a centre-cropped circle: each onDraw gets the drawable as a bitmap,
 * scales it so its shorter side spans the circle's diameter, and paints it through a BitmapShader.
 * With a border colour set, a full circle in that colour is drawn first and the picture circle is
 * shrunk by the border thickness, leaving a ring.
 */
package com.dradenix.wallpaper.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dradenix.wallpaper.R;

/**
 * ImageView that shows its picture cut to a circle, with an optional border ring at its edge
 * (styleable roundedimageview: border_thickness, border_outside_color).
 */
public class CircleImageView extends ImageView {

	/**
	 * Used only while mBorderOutsideColor is non-zero.
	 */
	private int mBorderThickness = 0;
	/**
	 * 0, the attribute's default, means no border, and the thickness is then ignored.
	 */
	private int mBorderOutsideColor = 0;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mMatrix = new Matrix();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		mBorderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		mBorderOutsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
		// The TypedArray goes back to the pool here and must not be read afterwards.
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			// Drawables without a bitmap are rendered into one; max(1, ...) covers the intrinsic
			// size of -1 that such drawables report when they have none.
			bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
					Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
			drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			drawable.draw(new Canvas(bitmap));
		}
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		float imageRadius = mBorderOutsideColor != 0 ? radius - mBorderThickness : radius;
		// centre-crop the bitmap onto the circle
		float scale = 2 * imageRadius / Math.min(bitmap.getWidth(), bitmap.getHeight());
		mMatrix.setScale(scale, scale);
		// Example: 200x100 view, no border, radius 50, bitmap 400x300: scale is 100 / 300 = 0.333,
		// the bitmap becomes 133x100 and moves to (33.3, 0), so its centre lies on the circle's.
		mMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mMatrix);
		if (mBorderOutsideColor != 0) {
			// Clears the shader set by the previous draw, or the border would paint the picture
			// instead of its colour.
			mPaint.setShader(null);
			mPaint.setColor(mBorderOutsideColor);
			canvas.drawCircle(cx, cy, radius, mPaint);
		}
		mPaint.setShader(shader);
		// Drawn after the border, so the picture covers all but the outer ring.
		canvas.drawCircle(cx, cy, imageRadius, mPaint);
	}
}
