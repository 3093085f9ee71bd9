/*
 * Builds cover-flow items from a fixed list of scene drawables. Each scene is decoded, scaled to
 * three quarters of the screen width, and extended downward with a faded mirror image. getItem is
 * the single source of images: it serves a bitmap from a soft-reference cache keyed by position,
 * and only on a miss calls createBmp, which calls getScaleBmp. initBmp fills that cache for every
 * position, and release recycles the bitmaps still reachable and empties it. The reflection ratio
 * and gap are read when a bitmap is created, so new values apply only to items built afterwards.
 */
package com.dradenix.wallpaper.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.animation.util.AnimationUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class CoverFlowAdapter extends BaseAdapter {
	private static final String TAG = CoverFlowAdapter.class.getSimpleName();
	/**
	 * Maps each position to its rendered bitmap. Soft references let the system reclaim entries
	 * under memory pressure, and getItem rebuilds any entry that was cleared or recycled.
	 */
	private HashMap<Integer, SoftReference<Bitmap>> bitmapMap = new HashMap<Integer, SoftReference<Bitmap>>();
	private Context mContext;
	private float mReflectionGap = 0;
	/**
	 * Fraction of the scaled scene height added below it as reflection; 0.2 of a 1247-pixel scene
	 * adds 249 rows.
	 */
	private float mImageReflectionRatio = 0.2f;
	private float mWidth, mHeight;
	/**
	 * The reference scene size is used only to derive the reflection height from the cover width,
	 * while SCENE_SCALE sizes covers to 75% of the screen.
	 */
	private static final int SCENE_DEFAULT_W = 400, SCENE_DEFAULT_H = 616;
	private static final float SCENE_SCALE = 0.75f;

	public CoverFlowAdapter(Context c) {
		mContext = c;
		setImageSize();
	}

	public void setReflectionGap(float gap) {
		this.mReflectionGap = gap;
	}

	public float getReflectionRation() {
		return mImageReflectionRatio;
	}

	public int getRefectionHeight() {
		// Projects the cover width onto the 400x616 reference shape and then applies the ratio. On
		// a 1080-pixel-wide screen mWidth is 810, h = 2.025 * 616 = 1247, and the result is
		// (int)(1247 * 0.2) = 249.
		int h = (int) ((mWidth / SCENE_DEFAULT_W) * SCENE_DEFAULT_H);
		return (int) (h * mImageReflectionRatio);
	}

	private void setImageSize() {
		int screenW = AnimationUtil.getScreenWidth(mContext);
		int screenH = AnimationUtil.getScreenHeight(mContext);
		// These are stored as float but truncated to whole pixels first, and getView casts them
		// back to int for the layout size.
		mWidth = (int) (screenW * SCENE_SCALE);
		mHeight = (int) (screenH * SCENE_SCALE);
	}

	/**
	 * Calls getItem for every position so all covers are rendered up front rather than on first
	 * display.
	 */
	public void initBmp() {
		for (int i = 0; i < resId.length; i++) {
			getItem(i);
		}
	}

	public float getReflectionGap() {
		return mReflectionGap;
	}

	public void setWidthRatio(float ratio) {
		this.mImageReflectionRatio = ratio;
	}

	/**
	 * Recycles only bitmaps whose soft references have not been cleared, then empties the map so
	 * later getItem calls render fresh bitmaps.
	 */
	public void release() {
		if (bitmapMap != null) {
			for (SoftReference<Bitmap> sf : bitmapMap.values()) {
				if (sf != null) {
					Bitmap tempBmp = (Bitmap) sf.get();
					if (tempBmp != null && !tempBmp.isRecycled())
						tempBmp.recycle();
				}
			}
			bitmapMap.clear();
		}
	}

	@Override
	public int getCount() {
		return resId.length;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Bitmap getItem(int position) {
		Bitmap bitmap;
		// A missing entry, a reference the collector cleared, or a bitmap recycled by release all
		// fall through to a rebuild.
		SoftReference<Bitmap> sf = bitmapMap.get(position);
		if (sf != null) {
			bitmap = sf.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			}
		}
		bitmap = createBmp(position);
		bitmapMap.put(position, new SoftReference<Bitmap>(bitmap));
		return bitmap;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Holder pattern: a new ImageView is sized to the cover box once and tagged with its
		// holder, and recycled views reuse it and only swap the bitmap.
		if (convertView == null) {
			holder = new ViewHolder();
			Context context = parent.getContext();
			holder.imageView = new ImageView(context);
			holder.imageView.setLayoutParams(new Gallery.LayoutParams(
					(int) mWidth, (int) mHeight));
			// CENTER_INSIDE fits the taller scene-plus-reflection bitmap into the box without
			// cropping.
			holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			convertView = holder.imageView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// setImageBitmap wraps the bitmap in a BitmapDrawable, which is what makes the cast below
		// hold.
		holder.imageView.setImageBitmap(getItem(position));
		((BitmapDrawable) holder.imageView.getDrawable()).setAntiAlias(true);
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
	}

	/**
	 * Scene drawables in gallery order. Position indexes this array directly, so getCount returns
	 * its length of 15.
	 */
	private int[] resId = { R.drawable.scene_static_fine_day,
			R.drawable.scene_static_fine_night,
			R.drawable.scene_static_cloudy_day,
			R.drawable.scene_static_cloudy_night,
			R.drawable.scene_static_overcast,
			R.drawable.scene_static_thunder_storm, R.drawable.scene_static_haily,
			R.drawable.scene_static_rain_day, R.drawable.scene_static_rain_night,
			R.drawable.scene_static_snow, R.drawable.scene_static_fog_day,
			R.drawable.scene_static_fog_night, R.drawable.scene_static_icerain,
			R.drawable.scene_static_sand_storm, R.drawable.scene_static_na };

	private Bitmap createBmp(int position) {
		// With a scene height of 1247 and ratio 0.2, the flipped copy covers source rows 249 to
		// 1246 and the output is 1247 + 249 = 1496 rows tall.
		Bitmap srcBmp = getScaleBmp(position);
		int width = srcBmp.getWidth();
		int height = srcBmp.getHeight();

		// The Matrix can transform srcBitmap
		Matrix matrix = new Matrix();
		// Exchange up and down
		matrix.preScale(1, -1);

		// Create the reflectionImage according to the matrix
		Bitmap reflectionImage = Bitmap.createBitmap(srcBmp, 0,
				(int) (height * mImageReflectionRatio), width,
				(int) (height - height * mImageReflectionRatio), matrix, false);

		// Create the bitmapWithReflection(sPace for the two Bitmap)
		Bitmap bitmapWithReflection = Bitmap.createBitmap(width,
				(int) (height + height * mImageReflectionRatio),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmapWithReflection);
		// Paint is for drawing
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// Adds anti-aliasing and bitmap filtering to every draw on this canvas, including the
		// drawBitmap calls that pass a null paint.
		PaintFlagsDrawFilter filter = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.setDrawFilter(filter);
		// Draw the srcBtimap
		canvas.drawBitmap(srcBmp, 0, 0, null);

		Paint deafaultPaint = new Paint();
		deafaultPaint.setAntiAlias(true);
		deafaultPaint.setColor(android.R.color.transparent);
		// Draw the reflectionImage
		canvas.drawBitmap(reflectionImage, 0, height + mReflectionGap, null);

		// Used to get a shader from a gradient between the start end (x0,y0)
		// and (x1,y1) end points
		// The color array defines the colors at regular intervals around the
		// gradient line. The first color is associated with the start point,
		// and the last color is associated with the end point
		LinearGradient shader = new LinearGradient(0,
				srcBmp.getHeight(), // starting x, y point
				0,
				(bitmapWithReflection.getHeight() + mReflectionGap), // ending
																				// x,
																				// y
																				// point
				0x70ffffff, // starting color
				0x00ffffff, // ending color
				Shader.TileMode.CLAMP);
		// Draw the shader
		paint.setShader(shader);

		// PorterDuff.Mode.DST_IN
		// Where both the Source and the Destination are non-transparent
		// Uses the Destination
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// fade out the reflection with the gradient mask
		canvas.drawRect(
				0,
				height,
				width,
				bitmapWithReflection.getHeight() + mReflectionGap,
				paint);
		// Below the scene only the first rows of the flipped copy fit, and these mirror the
		// scene's bottom edge. The DST_IN pass kept their color but scaled their alpha by the
		// gradient, from 0x70 (about 44%) at the seam down to zero at the bottom.
		return bitmapWithReflection;
	}

	private Bitmap getScaleBmp(int position) {
		Paint p = new Paint();
		p.setAntiAlias(true);

		// decode the scene and scale it to the cover width
		Bitmap srcBmp = BitmapFactory.decodeResource(mContext.getResources(),
				resId[position]);
		int screenW = AnimationUtil.getScreenWidth(mContext);
		int bmpW = srcBmp.getWidth();
		int bmpH = srcBmp.getHeight();
		// Brings the decoded width to 75% of the screen, which is mWidth before truncation; for
		// example 1080 * 0.75 / 400 = 2.025.
		float scale = (float) (screenW * SCENE_SCALE / bmpW);
		Bitmap dstBmp = Bitmap.createBitmap((int) (bmpW * scale),
				(int) (bmpH * scale), srcBmp.getConfig());
		Canvas canvas = new Canvas(dstBmp);
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		canvas.drawBitmap(srcBmp, matrix, p);
		// The full-size decode is recycled once it has been drawn, so only the scaled copy stays
		// in memory.
		srcBmp.recycle();
		return dstBmp;
	}
}
