/*
 * Captures the text strings the engine draws on its next frame, in drawing order, with a newline
 * after each string and an empty line at the frame's end.
 */
package com.dradenix.wallpaper.common;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Surface;

import com.android.internal.view.BaseSurfaceHolder;

/**
 * The text that a wallpaper run by WallpaperHost draws on its next frame: its surface is lent, for
 * that frame, to one whose canvas also notes each text drawn.
 */
public final class WallpaperText {

    private WallpaperText() {
    }

    public static String next(WallpaperHost host) {
        StringBuilder texts = new StringBuilder();
        Bitmap bitmap = host.frame();
        Surface noting = new Surface() {
            @Override
            public Canvas lockCanvas(Rect dirty) {
                // Each lock draws onto a fresh mutable copy, so the host's own bitmap and its
                // frame count stay untouched.
                return new Canvas(bitmap.copy(Bitmap.Config.ARGB_8888, true)) {
                    @Override
                    public void drawText(String text, float x, float y, Paint paint) {
                        texts.append(text).append('\n');
                        super.drawText(text, x, y, paint);
                    }
                };
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                // This mark makes the buffer non-empty even when the frame draws no text, so the
                // loop ends after one frame.
                texts.append('\n');
            }
        };
        BaseSurfaceHolder holder = (BaseSurfaceHolder) host.engine.getSurfaceHolder();
        Surface shown = holder.mSurface;
        holder.mSurface = noting;
        for (int i = 0; i < 100 && texts.length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // With its surface restored, the host's later frames draw into its bitmap again.
        holder.mSurface = shown;
        return texts.toString();
    }
}
