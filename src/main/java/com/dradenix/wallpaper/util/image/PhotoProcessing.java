package com.dradenix.wallpaper.util.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * 图片滤镜，序号与 DaoFilter 的十二个滤镜一致
 */
public class PhotoProcessing {

	/** 每个滤镜：饱和度、对比度、红绿蓝增益、亮度偏移 */
	private static final float[][] FILTERS = {
			{1f, 1f, 1f, 1f, 1f, 0f}, // 原图
			{1.1f, 1.05f, 1.1f, 1.05f, 0.9f, 10f}, // 佐治亚
			{0.6f, 1f, 1.1f, 1.05f, 0.8f, 15f}, // 撒哈拉
			{0.3f, 0.9f, 1.05f, 0.95f, 0.75f, 10f}, // 复古
			{0f, 1f, 1.1f, 0.9f, 0.7f, 0f}, // 褐色
			{0f, 2f, 1f, 1f, 1f, 0f}, // 蚀刻
			{0f, 1f, 1f, 1f, 1f, 0f}, // 黑白
			{0.5f, 1.1f, 1f, 1f, 1f, 0f}, // 纪实
			{1.2f, 1.15f, 1f, 1f, 1f, 0f}, // instafix
			{1.1f, 1f, 1.1f, 0.95f, 1.1f, 0f}, // 时尚
			{1.3f, 1.3f, 1.05f, 1f, 0.9f, -10f}, // X pro
			{1.4f, 1.2f, 1f, 1f, 1f, 0f} // HDR
	};

	/**
	 * @return 可修改的副本，原图为null时返回null
	 */
	public static Bitmap loadPhoto(Bitmap bitmap) {
		return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
	}

	/**
	 * @param index 滤镜序号 0..11
	 */
	public static Bitmap filterPhoto(Bitmap bitmap, int index) {
		float[] filter = FILTERS[index];
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(filter[0]);
		// 以128为中心调整对比度，再加亮度偏移
		float contrast = filter[1];
		float offset = (1 - contrast) * 128 + filter[5];
		matrix.postConcat(new ColorMatrix(new float[] {
				contrast * filter[2], 0, 0, 0, offset,
				0, contrast * filter[3], 0, 0, offset,
				0, 0, contrast * filter[4], 0, offset,
				0, 0, 0, 1, 0 }));
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
		return result;
	}
}
