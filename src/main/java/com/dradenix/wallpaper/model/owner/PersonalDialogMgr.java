/*
 * Keeps one shared alert dialog and fills it with either a one-button or a two-button layout taken
 * from the same inflated view, hiding the button row that is not used. Both show methods reuse the
 * cached dialog while the caller passes the same Context object, and build a new one otherwise. A
 * dismiss listener clears that cache when the current dialog closes. Button taps only forward to
 * the caller's PersonalDialogCallback, so closing is left to the caller through
 * dismissAlertDialog.
 */
package com.dradenix.wallpaper.model.owner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.wallpaper.R;

public class PersonalDialogMgr {

    /**
     * The dialog now held: null before the first show and again after it is dismissed; it is
     * public, so outside code can read or replace it.
     */
    public Dialog mAlertDialog;

    private static PersonalDialogMgr sInstance;

    private Context mCacheContext;// 保存context，是否需要new新的dialog

    /**
     * Synchronized so that two threads making the first call cannot each create their own
     * instance.
     */
    public static synchronized PersonalDialogMgr getInstance(){
        if (sInstance == null){
            sInstance = new PersonalDialogMgr();
        }
        return sInstance;
    }

    public void dismissAlertDialog() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    /**
     * The identity check keeps a late dismiss of a replaced dialog, one left behind when the
     * context changed, from clearing the newer cached dialog.
     */
    private void releaseOnDismiss(final Dialog dialog) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (mAlertDialog == dialog) {
                    mAlertDialog = null;
                    mCacheContext = null;
                }
            }
        });
    }

    public void showDialogFor1Btn(Context context, String dialogTitle, String dialogContent, final PersonalDialogCallback callback) {
        // The Context is compared by reference, so a call from another Activity builds a fresh
        // dialog tied to that Activity's window instead of reusing one bound to the old window.
        if (null == mAlertDialog || mCacheContext != context) {
            mCacheContext = context;
            mAlertDialog = new AlertDialog.Builder(context).create();
            releaseOnDismiss(mAlertDialog);
        }
        // With cancelable off, neither the back key nor an outside touch closes it, so it stays up
        // until the callback calls dismissAlertDialog.
        mAlertDialog.setCancelable(false);
        // The custom view is set only after show(), because AlertDialog installs its own content
        // when first shown and would cover a view set earlier.
        mAlertDialog.show();

        Window dialogWindow = mAlertDialog.getWindow();
        // A new view is inflated on every call, so a reused dialog never keeps text or listeners
        // from its previous show.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_login_regist_alert, null);
        ((RelativeLayout) view.findViewById(R.id.rl_dialog_2_btn)).setVisibility(View.GONE);
        ((RelativeLayout) view.findViewById(R.id.rl_dialog_1_btn)).setVisibility(View.VISIBLE);
        dialogWindow.setContentView(view);

        TextView tv_dialog_title = (TextView) dialogWindow.findViewById(R.id.tv_dialog_title);
        // A null or empty title hides the title row altogether rather than leaving a blank line.
        if (TextUtils.isEmpty(dialogTitle)) {
            tv_dialog_title.setVisibility(View.GONE);
        } else {
            tv_dialog_title.setVisibility(View.VISIBLE);
            tv_dialog_title.setText(dialogTitle);
        }
        TextView tv_dialog_content = (TextView) dialogWindow.findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setText(dialogContent);
        TextView tv_sure = (TextView) dialogWindow.findViewById(R.id.tv_sure);

        // The tap does not close the dialog; the callback must call dismissAlertDialog itself.
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSure();
            }
        });
    }

    /**
     * 弹出对话框
     */
    public void showDialogFor2Btn(Context context, String dialogTitle, String dialogContent, final PersonalDialogCallback callback) {

        if (null == mAlertDialog || mCacheContext != context) {
            mCacheContext = context;
            mAlertDialog = new AlertDialog.Builder(context).create();
            releaseOnDismiss(mAlertDialog);
        }
        // setCanceledOnTouchOutside(true) also makes the dialog cancelable again, undoing the
        // setCancelable(false) left by an earlier one-button show on the same dialog.
        mAlertDialog.setCanceledOnTouchOutside(true);
        mAlertDialog.show();

        Window dialogWindow = mAlertDialog.getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_login_regist_alert, null);
        ((RelativeLayout) view.findViewById(R.id.rl_dialog_1_btn)).setVisibility(View.GONE);
        ((RelativeLayout) view.findViewById(R.id.rl_dialog_2_btn)).setVisibility(View.VISIBLE);
        dialogWindow.setContentView(view);

        TextView tv_dialog_title = (TextView) dialogWindow.findViewById(R.id.tv_dialog_title);
        if (TextUtils.isEmpty(dialogTitle)) {
            tv_dialog_title.setVisibility(View.GONE);
        } else {
            tv_dialog_title.setVisibility(View.VISIBLE);
            tv_dialog_title.setText(dialogTitle);
        }
        TextView tv_dialog_content = (TextView) dialogWindow.findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setText(dialogContent);
        TextView tv_confirm = (TextView) dialogWindow.findViewById(R.id.tv_confirm);
        TextView tv_cancel = (TextView) dialogWindow.findViewById(R.id.tv_cancel);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSure();
            }
        });
        // Like confirm, cancel only forwards to the callback; an outside touch is the only way it
        // closes by itself.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCancel();
            }
        });
    }
}
