package com.dradenix.wallpaper.util.image;

import android.graphics.Bitmap;

/**
 * The picture filters of the make screen and of downloaded pack backgrounds. loadPhoto takes a
 * working copy; filterPhoto applies filter 0..11 in the order of DaoFilter to its pixels. 0 is the
 * original picture and leaves the pixels as they are, as does an index outside 0..11.
 */
public class PhotoProcessing {

	/** Luminance weights of red, green and blue. */
	private static final float LR = 0.299f, LG = 0.587f, LB = 0.114f;

	/**
	 * @return a mutable ARGB copy of the bitmap to filter, null when there is none
	 */
	public static Bitmap loadPhoto(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		return bitmap.copy(Bitmap.Config.ARGB_8888, true);
	}

	/**
	 * Filters the pixels of the bitmap that loadPhoto returned and returns it.
	 */
	public static Bitmap filterPhoto(Bitmap bitmap, int index) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] px = new int[w * h];
		bitmap.getPixels(px, 0, w, 0, 0, w, h);
		switch (index) {
		case 1: // 佐治亚: warm, bright, soft
			matrix(px, 1.1f, 0, 0, 18, 0, 1.05f, 0, 12, 0, 0, 0.88f, 0);
			contrast(px, 0.9f);
			break;
		case 2: // 撒哈拉: pale and sandy
			saturation(px, 0.55f);
			matrix(px, 0.85f, 0, 0, 45, 0, 0.82f, 0, 38, 0, 0, 0.75f, 22);
			break;
		case 3: // 复古: faded sepia with dark corners
			sepia(px, 0.6f);
			matrix(px, 0.8f, 0, 0, 40, 0, 0.8f, 0, 35, 0, 0, 0.8f, 30);
			vignette(px, w, h, 0.5f);
			break;
		case 4: // 褐色
			sepia(px, 1f);
			break;
		case 5: // 蚀刻: grey relief of the edges
			etch(px, w, h);
			break;
		case 6: // 黑白
			saturation(px, 0f);
			break;
		case 7: // 纪实: muted colour, firm contrast
			saturation(px, 0.45f);
			contrast(px, 1.25f);
			break;
		case 8: // instafix: each channel stretched to the full range
			levels(px);
			break;
		case 9: // 时尚: vivid with a cool magenta cast
			saturation(px, 1.5f);
			matrix(px, 1.05f, 0, 0, 8, 0, 0.95f, 0, 0, 0, 0, 1.1f, 16);
			break;
		case 10: // X pro: cross processed, strong red and green, flat blue, dark corners
			matrix(px, 1.35f, 0, 0, -45, 0, 1.3f, 0, -38, 0, 0, 0.7f, 38);
			vignette(px, w, h, 0.6f);
			break;
		case 11: // HDR: local contrast raised against a blurred luminance
			detail(px, w, h, 1.5f);
			break;
		default:
			return bitmap;
		}
		bitmap.setPixels(px, 0, w, 0, 0, w, h);
		return bitmap;
	}

	private static int clamp(float v) {
		return v < 0 ? 0 : v > 255 ? 255 : (int) (v + 0.5f);
	}

	private static int argb(int p, float r, float g, float b) {
		return (p & 0xff000000) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
	}

	/** Each channel from a row of three weights and an offset: r, g, b rows of four. */
	private static void matrix(int[] px, float... m) {
		for (int i = 0; i < px.length; i++) {
			int p = px[i];
			int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
			px[i] = argb(p, m[0] * r + m[1] * g + m[2] * b + m[3], m[4] * r + m[5] * g + m[6] * b + m[7],
					m[8] * r + m[9] * g + m[10] * b + m[11]);
		}
	}

	/** 0 grey, 1 unchanged, above 1 more colourful. */
	private static void saturation(int[] px, float s) {
		float t = 1 - s;
		matrix(px, t * LR + s, t * LG, t * LB, 0, t * LR, t * LG + s, t * LB, 0, t * LR, t * LG, t * LB + s, 0);
	}

	private static void contrast(int[] px, float c) {
		float o = 128 * (1 - c);
		matrix(px, c, 0, 0, o, 0, c, 0, o, 0, 0, c, o);
	}

	/** Blends the sepia tone over the picture by the given amount. */
	private static void sepia(int[] px, float a) {
		float t = 1 - a;
		matrix(px, t + a * 0.393f, a * 0.769f, a * 0.189f, 0, a * 0.349f, t + a * 0.686f, a * 0.168f, 0,
				a * 0.272f, a * 0.534f, t + a * 0.131f, 0);
	}

	/** Darkens towards the corners, by the given share at the corner itself. */
	private static void vignette(int[] px, int w, int h, float k) {
		float cx = w / 2f, cy = h / 2f;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				float dx = (x - cx) / cx, dy = (y - cy) / cy;
				float f = 1 - k * (dx * dx + dy * dy) / 2;
				int p = px[y * w + x];
				px[y * w + x] = argb(p, ((p >> 16) & 0xff) * f, ((p >> 8) & 0xff) * f, (p & 0xff) * f);
			}
		}
	}

	private static float[] luminance(int[] px) {
		float[] l = new float[px.length];
		for (int i = 0; i < px.length; i++) {
			int p = px[i];
			l[i] = LR * ((p >> 16) & 0xff) + LG * ((p >> 8) & 0xff) + LB * (p & 0xff);
		}
		return l;
	}

	private static void etch(int[] px, int w, int h) {
		float[] l = luminance(px);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int i = y * w + x;
				float v = 128 + 2 * (l[i] - l[Math.min(y + 1, h - 1) * w + Math.min(x + 1, w - 1)]);
				px[i] = argb(px[i], v, v, v);
			}
		}
	}

	private static void levels(int[] px) {
		int[] min = {255, 255, 255}, max = {0, 0, 0};
		for (int p : px) {
			for (int c = 0; c < 3; c++) {
				int v = (p >> (16 - 8 * c)) & 0xff;
				min[c] = Math.min(min[c], v);
				max[c] = Math.max(max[c], v);
			}
		}
		float[] m = new float[12];
		for (int c = 0; c < 3; c++) {
			float scale = 255f / Math.max(1, max[c] - min[c]);
			m[c * 5] = scale;
			m[c * 4 + 3] = -min[c] * scale;
		}
		matrix(px, m);
	}

	/** Adds amount times the difference between each luminance and its neighbourhood's mean. */
	private static void detail(int[] px, int w, int h, float amount) {
		float[] l = luminance(px);
		int r = Math.max(1, Math.min(w, h) / 40);
		double[] sum = new double[(w + 1) * (h + 1)];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				sum[(y + 1) * (w + 1) + x + 1] = l[y * w + x] + sum[y * (w + 1) + x + 1]
						+ sum[(y + 1) * (w + 1) + x] - sum[y * (w + 1) + x];
			}
		}
		for (int y = 0; y < h; y++) {
			int y0 = Math.max(0, y - r), y1 = Math.min(h, y + r + 1);
			for (int x = 0; x < w; x++) {
				int x0 = Math.max(0, x - r), x1 = Math.min(w, x + r + 1);
				double mean = (sum[y1 * (w + 1) + x1] - sum[y0 * (w + 1) + x1] - sum[y1 * (w + 1) + x0]
						+ sum[y0 * (w + 1) + x0]) / ((y1 - y0) * (x1 - x0));
				float d = amount * (float) (l[y * w + x] - mean);
				int p = px[y * w + x];
				px[y * w + x] = argb(p, ((p >> 16) & 0xff) + d, ((p >> 8) & 0xff) + d, (p & 0xff) + d);
			}
		}
	}
}
