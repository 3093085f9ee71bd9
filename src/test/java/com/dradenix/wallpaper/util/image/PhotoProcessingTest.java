/*
 * Runs every filter index through PhotoProcessing on a small gradient bitmap and compares raw
 * pixel arrays. Index 0 and an index past the filter list must leave the pixels unchanged. Each
 * real filter must change the photo and differ from all the others, and the black-and-white filter
 * must give gray pixels.
 */
package com.dradenix.wallpaper.util.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.dradenix.wallpaper.data.DaoFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoProcessingTest {

	private static Bitmap photo() {
		// Every channel stays within 0 to 255: red runs 40 to 224, green 60 to 210 and blue 200
		// down to 40. Every pixel differs, so a filter cannot match by accident.
		Bitmap bitmap = Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 16; y++) {
			for (int x = 0; x < 24; x++) {
				bitmap.setPixel(x, y, Color.rgb(40 + x * 8, 60 + y * 10, 200 - x * 5 - y * 3));
			}
		}
		return bitmap;
	}

	private static int[] pixels(Bitmap bitmap) {
		int[] px = new int[bitmap.getWidth() * bitmap.getHeight()];
		// A stride equal to the width packs rows end to end in the array.
		bitmap.getPixels(px, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return px;
	}

	/** The filter index is the DaoFilter position: 0 is the original, 1..11 each a filter of its own. */
	@Test
	public void filterIndexRules() {
		Bitmap source = photo();
		int[] original = pixels(source);
		// A null photo gives null rather than an exception.
		assertNull(PhotoProcessing.loadPhoto(null));
		assertArrayEquals(original, pixels(PhotoProcessing.filterPhoto(PhotoProcessing.loadPhoto(source), 0)));
		// An index beyond the last filter falls back to the original pixels, like index 0.
		assertArrayEquals(original, pixels(PhotoProcessing.filterPhoto(PhotoProcessing.loadPhoto(source), 12)));

		// The filter count comes from DaoFilter's list, whose entry 0 is the original, so the loop
		// covers indices 1 to count − 1.
		int count = new DaoFilter().getFilterList().size();
		Set<String> results = new HashSet<>();
		for (int i = 1; i < count; i++) {
			int[] filtered = pixels(PhotoProcessing.filterPhoto(PhotoProcessing.loadPhoto(source), i));
			assertFalse("filter " + i, Arrays.equals(original, filtered));
			results.add(Arrays.toString(filtered));
		}
		// count − 1 different results means no two filters produce the same pixels.
		assertEquals(count - 1, results.size());
		// Filtering works on what loadPhoto returned and leaves the source bitmap as it was.
		assertArrayEquals("the source stays as it was", original, pixels(source));

		assertEquals("黑白", new DaoFilter().getFilterList().get(6).name);
		for (int p : pixels(PhotoProcessing.filterPhoto(PhotoProcessing.loadPhoto(source), 6))) {
			// Gray means equal red, green and blue in every pixel.
			assertTrue(Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p));
		}
	}
}
