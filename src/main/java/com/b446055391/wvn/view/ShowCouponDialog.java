/*
 * Shows a coupon dialog through BaseDialog, whose initDialog wires an OK button and a cancel
 * control to the listener. setListener must be called before either is tapped, since both handlers
 * call it directly.
 */
package com.b446055391.wvn.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.interfaces.IOnTipListener;
import com.b446055391.wvn.view.dialog.BaseDialog;

/**
 * 优惠券弹窗
 */
public class ShowCouponDialog extends BaseDialog {

    private Context context;
    private TextView bt_dialog_ok;
    private ImageView code;
    private IOnTipListener listener;
    private RelativeLayout ly;
    private int type;
    public void setType(int type) {
        this.type = type;
    }
    public void setListener(IOnTipListener listener) {
        this.listener = listener;
    }
    public ShowCouponDialog(Context mcontext, View view, int theme, int anim) {
        super(mcontext, view, theme,anim);
        context = mcontext;
    }

    public void setData(String content){

    }

    public void setBtnData(String text){

    }

    @Override
    public void initDialog(int type, View dialog) {
        bt_dialog_ok = fv(R.id.bt_dialog_ok,dialog);
        bt_dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK and cancel both pass code 10 and differ only in which listener method they
                // call.
                listener.dialogOk(10);
            }
        });
        fv(R.id.cancel,dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.dialogCancle(10);
            }
        });
    }
}
