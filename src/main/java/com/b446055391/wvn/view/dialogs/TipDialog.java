package com.b446055391.wvn.view.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.listener.DialogCallback;
import com.b446055391.wvn.view.dialog.BaseDialog;

/**
 * Tip dialog on a given layout: tv_title, tv_content, the action button bt_dialog_ok, and the
 * closing bt_dialog_cancle and img_cancle, each optional. A button tap closes the dialog, then the
 * action button reports onDialogCancel(type) and the closing ones onDialogDismiss(type).
 */
public class TipDialog extends BaseDialog {
    // Assigned in initDialog, which runs inside the super constructor: no initializers here.
    private int type;
    private TextView titleText;
    private TextView contentText;
    private TextView okButton;
    private View cancelButton;
    private View closeIcon;
    private DialogCallback callback;

    /**
     * @param type 回调时传回, 用于区分不同的dialog
     */
    public TipDialog(Context context, View view, int type) {
        super(context, view, type, R.style.ui_dialog);
    }

    @Override
    public void initDialog(int type, View view) {
        this.type = type;
        titleText = fv(R.id.tv_title, view);
        contentText = fv(R.id.tv_content, view);
        okButton = fv(R.id.bt_dialog_ok, view);
        cancelButton = fv(R.id.bt_dialog_cancle, view);
        closeIcon = fv(R.id.img_cancle, view);
        setOnClickListener(okButton);
        setOnClickListener(cancelButton);
        setOnClickListener(closeIcon);
    }

    public void setDialogCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public void setTitle(String title) {
        setText(titleText, title);
    }

    /**
     * 隐藏标题
     */
    public void setNoTitle() {
        setViewVisible(titleText, false);
    }

    public void setData(String content) {
        setText(contentText, content);
    }

    /**
     * 操作按钮的文字
     */
    public void setConfirmText(String text) {
        setText(okButton, text);
    }

    @Override
    public void onClick(View v) {
        hideDialog();
        if (callback == null) {
            return;
        }
        if (v == okButton) {
            callback.onDialogCancel(type);
        } else {
            callback.onDialogDismiss(type);
        }
    }
}
