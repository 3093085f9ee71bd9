/*
 * Edit field that undoes emoji insertions, caps the text at a weighted length and shows the
 * remaining allowance in a TextView. setTotalCount and setNumCountTextView configure it, and
 * addWidgetTextChangeListener starts it; the limit stays 0 until it is set. onTextChanged filters
 * the inserted span and records the result in mFlagForEmoji. afterTextChanged then trims
 * characters before the cursor until the weighted length fits, and rewrites the counter.
 */
package com.dradenix.wallpaper.view.filterEmoji;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dradenix.wallpaper.util.ToastUtil;

/**
 * 限制EditText的最大输入数，并且过滤掉Emoji 输入字符
 */
public class FilterEmojiEditTextForNum extends BaseEditText {
	private Context mContext;

	private TextView mTvNumCount = null;
	private int mTotalCount;

	/**
	 * Lets the over-limit toast appear once per overflow. It is cleared after the toast shows and
	 * set again once the text fits.
	 */
	private boolean mFlagForLG = true;
	/**
	 * Starts true and changes only when an edit inserts text. A deletion keeps the last
	 * insertion's value, and no count update runs before the first accepted insertion.
	 */
	private boolean mFlagForEmoji = true;
	private int mEditStart;

	private int mStartCursorPos;

	private int mEndCursorPos;

	private String mTextBeforeEdit;

	private boolean mResetText;

	public FilterEmojiEditTextForNum(Context context) {

		super(context);
		this.mContext = context;

	}

	public FilterEmojiEditTextForNum(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public FilterEmojiEditTextForNum(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	public void setTotalCount(int total) {
		mTotalCount = total;
	}

	public void setNumCountTextView(TextView numCount) {
		mTvNumCount = numCount;
	}

	public void addWidgetTextChangeListener() {
		this.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!mResetText) {
					mEndCursorPos = getSelectionEnd();
					if (mEndCursorPos - mStartCursorPos > 0) {
						CharSequence input = s.subSequence(mStartCursorPos, mEndCursorPos);
						if (containsEmoji(input.toString())) {
							mFlagForEmoji = true;
							ToastUtil.showToast(mContext, "不能输入该字符");

							mResetText = true;
							setText(mTextBeforeEdit);
							CharSequence text = getText();
							if (text instanceof Spannable) {
								Spannable spanText = (Spannable) text;
								Selection.setSelection(spanText, mStartCursorPos);
							}
						} else {
							mFlagForEmoji = false;
						}
					}
				} else {

					mResetText = false;
				}
			}

			public void afterTextChanged(Editable s) {
				if (!mResetText) {

					if (mTvNumCount == null) {
						return;
					}
					if (mFlagForEmoji) {
						return;
					}
					mEditStart = getSelectionStart();
					removeTextChangedListener(this);// 先去掉监听器，否则会出现栈溢出
					if (calculateLength(s.toString()) > mTotalCount) {
						if (mFlagForLG) {
							ToastUtil.showToast(mContext, "输入的字符已经达到最大限制");
							mFlagForLG = false;
						}
					} else if (calculateLength(s.toString()) <= mTotalCount) {
						mFlagForLG = true;
					}
					// Each pass deletes the character just before the cursor. With a limit of 2,
					// abcde weighs 2.5, which rounds to 3, so e is removed and abcd weighs 2.
					while (calculateLength(s.toString()) > mTotalCount) { // 当输入字符个数超过限制的大小时，进行截断操作
						s.delete(mEditStart - 1, mEditStart);
						mEditStart--;
					}
					setSelection(mEditStart);
					addTextChangedListener(this);
					setSurplusNumCount();
				}
			}


			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (!mResetText) {
					mStartCursorPos = start;
					mTextBeforeEdit = s.toString();
				}
			}


		});


	}

	/**
	 * Counts characters 1 to 126 as half and every other character as one, then rounds half up. ab
	 * plus a character above 126 gives 2, and abc gives 1.5, which rounds to 2.
	 */
	private long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}

	private void setSurplusNumCount() {
		long currNumCount = calculateLength(getText().toString());
		// Shows the limit minus the current weighted length; the counter view must be set before
		// this runs.
		mTvNumCount.setText("" + (mTotalCount - currNumCount));
	}
}
