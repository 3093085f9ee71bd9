/*
 * Edit field that undoes an edit when the whole resulting text matches the punctuation class in
 * containsSpecialChar, or when the inserted span fails containsEmoji. It restores the earlier text
 * and cursor and shows a toast. addWidgetTextChangeListener starts it: beforeTextChanged takes a
 * snapshot, onTextChanged runs both checks, and mResetText stops the restoring setText's own
 * callbacks from taking a snapshot or checking.
 */
package com.dradenix.wallpaper.view.filterEmoji;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.dradenix.wallpaper.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rejects emoji insertions and any text containing the punctuation listed in containsSpecialChar.
 * Rejected text is restored and the cursor is moved back.
 */
public class FilterEmojiEditTextForWallpaper extends BaseEditText {
    private Context mContext;

    private int mStartCursorPos;

    private int mEndCursorPos;

    private String mTextBeforeEdit;

    /**
     * Set before the restoring setText and cleared by that call's nested onTextChanged.
     */
    private boolean mResetText;

    public FilterEmojiEditTextForWallpaper(Context context) {

        super(context);
        mContext = context;

    }

    public FilterEmojiEditTextForWallpaper(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public FilterEmojiEditTextForWallpaper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }


    public void addWidgetTextChangeListener() {
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!mResetText) {
                    mEndCursorPos = getSelectionEnd();

                    // Scans all of s, not just the inserted span. A match anywhere in the text
                    // rejects the edit, and that includes deletions.
                    boolean rejectInput = containsSpecialChar(s);

                    if (!rejectInput) {
                        // The emoji test runs only when the punctuation test passed and text was
                        // inserted past the recorded start.
                        if (mEndCursorPos > mStartCursorPos) {
                            CharSequence input = s.subSequence(mStartCursorPos, mEndCursorPos);
                            rejectInput = containsEmoji(input.toString());
                        } else {
                            rejectInput = false;
                        }
                    }

                    if (rejectInput) {
                        ToastUtil.showToast(mContext, "不能输入该字符");
                        mResetText = true;
                        setText(mTextBeforeEdit);
                        CharSequence text = getText();
                        if (text instanceof Spannable) {
                            Spannable spanText = (Spannable) text;
                            // The cursor returns to where the rejected edit began; a rejected
                            // insert at the end of ab puts it at 2.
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
                    mStartCursorPos = start;
                    mTextBeforeEdit = s.toString();
                }
            }
        });
    }

    /**
     * Compiles the character class on every call and reports whether find locates at least one
     * matching character anywhere in str. An empty str never matches.
     */
    private boolean containsSpecialChar(CharSequence str) {
        boolean isHasSpecialChar = false;
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);

        if (m.find()) {
            isHasSpecialChar = true;
        }
        return isHasSpecialChar;
    }
}
