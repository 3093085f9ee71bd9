package com.dradenix.wallpaper.view.filterEmoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Base of the app's edit texts: it tells whether typed text holds emoji.
 */
public class BaseEditText extends EditText {

    public BaseEditText(Context context) {
        super(context);
    }

    public BaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Emoji are the characters outside the Basic Multilingual Plane (surrogate pairs) and the
     * symbol and dingbat block U+2600..U+27BF.
     */
    public boolean containsEmoji(String source) {
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) {
                return true;
            }
        }
        return false;
    }
}
