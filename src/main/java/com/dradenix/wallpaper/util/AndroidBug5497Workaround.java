/*
 * Adds a global-layout listener to the activity's content child. On each layout pass it sets the
 * child's height to the bottom of the visible window frame when the keyboard seems open, or to the
 * full root height otherwise. The last bottom seen is cached, so the child is resized only when
 * that bottom changes.
 */
package com.dradenix.wallpaper.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏或透明状态栏时 adjustResize 不生效（Android issue 5497）：
 * 软键盘弹出后把内容的高度改为可见区域的高度，收起后恢复
 */
public class AndroidBug5497Workaround {

    private final View mChildOfContent;
    private final FrameLayout.LayoutParams mLayoutParams;
    private int mUsableHeightPrevious;

    /**
     * Call this after setContentView, because the constructor reads child 0 of the content frame.
     * The listener keeps the instance reachable, so the caller needs no reference to it.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        possiblyResizeChildOfContent();
                    }
                });
    }

    private void possiblyResizeChildOfContent() {
        Rect visible = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(visible);
        int usableHeight = visible.bottom;
        if (usableHeight != mUsableHeightPrevious) {
            int fullHeight = mChildOfContent.getRootView().getHeight();
            // 不可见部分超过四分之一屏幕时认为软键盘弹出
            if (fullHeight - usableHeight > fullHeight / 4) {
                // For example, with a root height of 1920 and a bottom of 1100, 820 pixels are
                // hidden, which is more than 480, so the height becomes 1100. With a bottom of
                // 1850, only 70 are hidden, so the height goes back to 1920.
                mLayoutParams.height = usableHeight;
            } else {
                mLayoutParams.height = fullHeight;
            }
            // requestLayout causes another global layout pass; the change check above stops this
            // from looping.
            mChildOfContent.requestLayout();
            mUsableHeightPrevious = usableHeight;
        }
    }
}
