/*
 * Wheel picker that draws five rows of a string list around the selected index, wrapping at both
 * ends. Dragging adds to mMoveLen; each half row of travel moves mCurrentSelected by one and
 * shifts mMoveLen back by a row, so the text follows the finger. Release sets the offset back to 0
 * and reports the centred item to the listener. setData must come before touches, since the index
 * wraps by the list size.
 */
package com.dradenix.wallpaper.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直拖动循环滚动，松手时停在居中的一项并回调
 */
public class MyPickerView extends View {

	/** 可见的行数，居中一行为选中项 */
	private static final int VISIBLE_ROWS = 5;

	private List<String> mDataList = new ArrayList<String>();
	private int mCurrentSelected;
	/** 拖动中偏离居中位置的距离 */
	private float mMoveLen;
	private float mLastDownY;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnSelectListener mSelectListener;

	public MyPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(List<String> datas) {
		mDataList = datas;
		// Starts in the middle, index 2 of a 5 item list; the list is kept as given, by reference.
		mCurrentSelected = datas.size() / 2;
		invalidate();
	}

	public void setSelected(String selected) {
		mCurrentSelected = mDataList.indexOf(selected);
		invalidate();
	}

	public void setOnSelectListener(OnSelectListener listener) {
		mSelectListener = listener;
	}

	private float getRowHeight() {
		return getHeight() / (float) VISIBLE_ROWS;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mDataList.isEmpty()) {
			return;
		}
		float rowHeight = getRowHeight();
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = -VISIBLE_ROWS / 2; i <= VISIBLE_ROWS / 2; i++) {
			// Adding the size keeps the value non-negative before the modulo: selected 0, i = -2,
			// size 10 gives 8.
			String text = mDataList.get((mCurrentSelected + i + mDataList.size()) % mDataList.size());
			float y = getHeight() / 2f + i * rowHeight + mMoveLen;
			// 离中间越远字越小越淡
			float scale = Math.max(0f, 1f - Math.abs(y - getHeight() / 2f) / (getHeight() / 2f));
			// Text is 0.7 of a row high with alpha 255 at the centre, shrinking towards 0.4 and
			// alpha 80 at the edges.
			mPaint.setTextSize(rowHeight * (0.4f + 0.3f * scale));
			mPaint.setColor(Color.argb((int) (80 + 175 * scale), 0x33, 0x33, 0x33));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			// Subtracting half of ascent plus descent centres the glyphs vertically on y.
			canvas.drawText(text, getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			mMoveLen += event.getY() - mLastDownY;
			mLastDownY = event.getY();
			float rowHeight = getRowHeight();
			// 拖过半行即换成相邻一项
			while (mMoveLen > rowHeight / 2) {
				// Dragging down brings the previous item into the centre.
				mCurrentSelected = (mCurrentSelected - 1 + mDataList.size()) % mDataList.size();
				// Example: rows of 60 px and an offset of 40: 40 > 30, so the index drops by one
				// and the offset becomes -20.
				mMoveLen -= rowHeight;
			}
			while (mMoveLen < -rowHeight / 2) {
				mCurrentSelected = (mCurrentSelected + 1) % mDataList.size();
				mMoveLen += rowHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// No animation: the rows jump straight to the centred position.
			mMoveLen = 0;
			invalidate();
			if (mSelectListener != null) {
				mSelectListener.onSelect(mDataList.get(mCurrentSelected));
			}
			break;
		}
		// Consumes every event so that MOVE and UP keep arriving after DOWN.
		return true;
	}

	public interface OnSelectListener {
		void onSelect(String text);
	}
}
