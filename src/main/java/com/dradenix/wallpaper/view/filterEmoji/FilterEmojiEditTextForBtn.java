/*
 * Edit field that rejects edits whose inserted text fails containsEmoji and restores the earlier
 * text. It also enables a send button only while the text has non-whitespace content. setButton
 * must supply the button before the first edit reaches afterTextChanged, because that method uses
 * it without a null check. Filtering takes a snapshot in beforeTextChanged and checks and restores
 * in onTextChanged, with mResetText skipping the restore's own callbacks.
 */
package com.dradenix.wallpaper.view.filterEmoji;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.Button;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.util.ToastUtil;

public class FilterEmojiEditTextForBtn extends BaseEditText {

    private Context mContext;

    private int mStartCursorPos;

    private int mEndCursorPos;

    /**
     * True only between the restoring setText and that call's nested onTextChanged, which resets
     * it.
     */
    private boolean mResetText;

    private Button mBtnSend;

    private String mTextBeforeEdit;

    public FilterEmojiEditTextForBtn(Context context) {

        super(context);
        mContext = context;

    }

    public FilterEmojiEditTextForBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public FilterEmojiEditTextForBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public void setButton(Button btnSend) {
        mBtnSend = btnSend;
    }

    public void addWidgetTextChangeListener() {
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!mResetText) {
                    mEndCursorPos = getSelectionEnd();

                    boolean rejectInput = false;
                    // Only an insertion moves the cursor past the recorded start, so deletions
                    // skip the check.
                    if (mEndCursorPos > mStartCursorPos) {
                        CharSequence input = s.subSequence(mStartCursorPos, mEndCursorPos);
                        rejectInput = containsEmoji(input.toString());
                    }

                    if (rejectInput) {
                        ToastUtil.showToast(mContext, "不能输入该字符");
                        mResetText = true;
                        // setText fires this watcher again. With mResetText set, that nested pass
                        // neither takes a new snapshot nor checks again, but its afterTextChanged
                        // still sets the button from the restored text.
                        setText(mTextBeforeEdit);
                        CharSequence text = getText();
                        if (text instanceof Spannable) {
                            Spannable spanText = (Spannable) text;
                            Selection.setSelection(spanText, mStartCursorPos);
                        }
                    }
                } else {

                    mResetText = false;
                }

            }

            public void afterTextChanged(Editable s) {
                if (!mResetText) {
                    // Trimming makes a field of only spaces disable the button; three spaces trim
                    // to length 0.
                    if (getText().toString().trim().length() > 0) {
                        mBtnSend.setClickable(true);
                        mBtnSend.setEnabled(true);
                        mBtnSend.setBackgroundResource(R.drawable.feedback_blue_btn);
                    } else {
                        mBtnSend.setClickable(false);
                        mBtnSend.setEnabled(false);
                        mBtnSend.setBackgroundResource(R.drawable.feedback_gray_btn);
                    }
                }

            }


            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!mResetText) {
                    // The start of the replaced span marks the start of the inserted span. The
                    // snapshot is restored if the span holds emoji.
                    mStartCursorPos = start;
                    mTextBeforeEdit = s.toString();
                }
            }
        });
    }
}
