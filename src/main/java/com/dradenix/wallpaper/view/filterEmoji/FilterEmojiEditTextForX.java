/*
 * Edit field that undoes edits whose inserted text fails containsEmoji and shows a linked
 * LinearLayout only while the field holds text. setIvX supplies the layout, which may be null
 * because it is checked. addWidgetTextChangeListenerForX starts both behaviours. beforeTextChanged
 * takes a snapshot, onTextChanged checks and restores, and afterTextChanged sets the layout's
 * visibility from the current text.
 */
package com.dradenix.wallpaper.view.filterEmoji;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dradenix.wallpaper.util.ToastUtil;

public class FilterEmojiEditTextForX extends BaseEditText {
    private Context mContext;

    private int mStartCursorPos;

    private int mEndCursorPos;

    /**
     * Guards the restoring setText: its nested beforeTextChanged is skipped and its nested
     * onTextChanged clears the flag.
     */
    private boolean mResetText;

    private LinearLayout mLlIvX;

    private String mTextBeforeEdit;

    public FilterEmojiEditTextForX(Context context) {

        super(context);
        mContext = context;

    }

    public FilterEmojiEditTextForX(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public FilterEmojiEditTextForX(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public void setIvX(LinearLayout llIvX) {
        mLlIvX = llIvX;
    }

    public void addWidgetTextChangeListenerForX() {
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!mResetText) {
                    mEndCursorPos = getSelectionEnd();

                    boolean rejectInput = false;

                    // A deletion leaves the cursor at or before the recorded start and skips the
                    // check.
                    if (mEndCursorPos > mStartCursorPos) {
                        CharSequence input = s.subSequence(mStartCursorPos, mEndCursorPos);
                        rejectInput = containsEmoji(input.toString());
                    }

                    if (rejectInput) {
                        ToastUtil.showToast(mContext, "不能输入该字符");
                        mResetText = true;
                        // The nested pass runs afterTextChanged after the flag is already cleared,
                        // so the layout's visibility follows the restored text.
                        setText(mTextBeforeEdit);
                        CharSequence text = getText();
                        if (text instanceof Spannable) {
                            Spannable spanText = (Spannable) text;
                            // Moves the cursor to where the rejected input began, such as 2 after
                            // a rejected insert at the end of ab.
                            Selection.setSelection(spanText, mStartCursorPos);
                        }
                    }
                } else {

                    mResetText = false;
                }

            }

            public void afterTextChanged(Editable s) {
                if (!mResetText) {
                    if (mLlIvX != null) {
                        // Any non-zero length, even spaces alone, shows the layout; empty text
                        // hides it.
                        if (TextUtils.isEmpty(getText().toString())) {
                            mLlIvX.setVisibility(View.GONE);
                        } else {
                            mLlIvX.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!mResetText) {
                    // The start of the replaced span is where the inserted span starts. The
                    // snapshot is what a rejected edit restores.
                    mStartCursorPos = start;
                    mTextBeforeEdit = s.toString();
                }
            }
        });
    }
}
