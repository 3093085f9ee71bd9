/*
 * Draws a single line of text at posX/posY with its own antialiased Paint. Colour, size and
 * content come from the setters and take effect on the next draw, and getActorResId returns 0
 * because there is no bitmap.
 */
package com.dradenix.wallpaper.animation.actor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dradenix.wallpaper.animation.base.Actor;

public class Text extends Actor {

	private String mContent = "";

	public Text(Context context) {
		super(context);
		this.paint = new Paint();
		paint.setAntiAlias(true);
	}

	public void setTextColor(int color) {
		paint.setColor(color);
	}

	public void setTextSize(int size) {
		paint.setTextSize(size);
	}

	public void setTextContent(String content) {
		this.mContent = content;
	}

	@Override
	public int getActorResId() {
		return 0;
	}

	@Override
	public void draw(Canvas canvas) {
		// posY is the text baseline as Canvas.drawText uses it, so the glyphs extend above it.
		canvas.drawText(mContent, posX, posY, paint);
	}

}
