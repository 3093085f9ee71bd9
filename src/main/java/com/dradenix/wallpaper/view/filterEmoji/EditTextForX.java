/*
 * Edit field that shows a linked LinearLayout while it holds text and hides it when the text is
 * empty. setIvX supplies the layout, and nothing happens until addWidgetTextChangeListenerForX
 * registers the watcher. Each further call to that method adds another watcher.
 */
package com.dradenix.wallpaper.view.filterEmoji;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class EditTextForX extends BaseEditText {
	private Context mContext;

	private LinearLayout mLlIvX;


	public EditTextForX(Context context) {

		super(context);
		this.mContext = context;

	}

	public EditTextForX(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public EditTextForX(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	public void setIvX(LinearLayout llIvX) {
		// A null layout is allowed; the watcher checks for null and then does nothing.
		mLlIvX = llIvX;
	}

	public void addWidgetTextChangeListenerForX() {
		this.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				if (mLlIvX != null) {
					// TextUtils.isEmpty only tests for zero length, so a field holding only spaces
					// keeps the layout visible.
					if (TextUtils.isEmpty(s.toString())) {
						mLlIvX.setVisibility(View.GONE);
					} else {
						mLlIvX.setVisibility(View.VISIBLE);
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
		});
	}

}
