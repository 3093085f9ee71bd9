/*
 * Edit field that undoes any edit whose inserted text fails the base class's containsEmoji check,
 * showing a toast and restoring the earlier text. Filtering starts only after
 * addWidgetTextChangeListener is called. beforeTextChanged takes the snapshot, and onTextChanged
 * checks the span from the recorded start to the cursor. mResetText stops the restoring call's own
 * callbacks from taking a new snapshot or checking again.
 */
package com.dradenix.wallpaper.view.filterEmoji;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.dradenix.wallpaper.util.ToastUtil;

public class FilterEmojiEditText extends BaseEditText {
    private Context mContext;

    private int mStartCursorPos;

    private int mEndCursorPos;

    private String mTextBeforeEdit;

    /**
     * Set just before the restoring setText. That call's nested onTextChanged clears it, so only
     * that one nested edit is skipped.
     */
    private boolean mResetText;

    public FilterEmojiEditText(Context context) {

        super(context);
        mContext = context;

    }

    public FilterEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public FilterEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public void addWidgetTextChangeListener() {
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!mResetText) {
                    // The cursor sits after the inserted text, so the span from start to cursor is
                    // the insertion. Typing c after ab gives start 2, cursor 3 and span c.
                    mEndCursorPos = getSelectionEnd();

                    boolean rejectInput = false;
                    // A deletion leaves the cursor at or before the start, so it is never checked.
                    if (mEndCursorPos > mStartCursorPos) {
                        CharSequence input = s.subSequence(mStartCursorPos, mEndCursorPos);
                        rejectInput = containsEmoji(input.toString());
                    }

                    if (rejectInput) {
                        ToastUtil.showToast(mContext, "不能输入该字符");
                        mResetText = true;
                        setText(mTextBeforeEdit);
                        CharSequence text = getText();
                        if (text instanceof Spannable) {
                            Spannable spanText = (Spannable) text;
                            // Puts the cursor back where the rejected text would have begun.
                            Selection.setSelection(spanText, mStartCursorPos);
                        }
                    }
                } else {

                    mResetText = false;
                }

            }

            public void afterTextChanged(Editable s) {
                if (!mResetText) {
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!mResetText) {
                    // The start of the replaced span is where the inserted span starts. The text
                    // snapshot is what a rejected edit restores.
                    mStartCursorPos = start;
                    mTextBeforeEdit = s.toString();
                }
            }
        });
    }
}
