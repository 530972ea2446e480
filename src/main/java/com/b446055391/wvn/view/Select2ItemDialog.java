/*
 * Builds a bottom-sheet dialog with one or two option rows and a cancel row, and shows it as soon
 * as it is constructed. The length of the title array decides the layout and whether the second
 * row is wired. A click on an option row reports to the listener and then dismisses the dialog;
 * cancel dismisses without reporting.
 */
package com.b446055391.wvn.view;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseActivity;
import com.b446055391.wvn.interfaces.IOnTipListeners;
import com.b446055391.wvn.utils.CommonUtils;
import com.b446055391.wvn.view.dialog.BottomDialog;

import java.util.ArrayList;

public class Select2ItemDialog implements View.OnClickListener{

    private BaseActivity context;
    private String filePath;
    private IOnTipListeners listener;
    private Dialog dialog_items;
    private int count = 2;
    private ArrayList<String> listPath;

    public Select2ItemDialog(BaseActivity mcontext, String[] title,
                             IOnTipListeners listener){
        context = mcontext;
        // The title array must hold at least one entry. It needs a second one unless its length is
        // exactly 1, because any other length picks the two-row layout and reads title[1].
        count = title.length;
        listPath = new ArrayList<String>();
        this.listener = listener;
        View view = context.inflateView(title.length==1?R.layout.dialog_select_item1:R.layout.dialog_select_item2);
        fv(R.id.rl_item1,view).setOnClickListener(this);
        fv(R.id.rl_cancle,view).setOnClickListener(this);

        CommonUtils.setText((TextView)fv(R.id.tv_dialog_item1,view),title[0]);

        if(count!=1){
            fv(R.id.rl_item2,view).setOnClickListener(this);
            CommonUtils.setText((TextView)fv(R.id.tv_dialog_item2,view),title[1]);
        }

        dialog_items = BottomDialog.initDialog(mcontext, view);
        dialog_items.show();
    }

    /**
     * 获取view下的控件
     * @param id 控件ID
     * @param view 父控件View
     * @param <T>View控件类型
     */
    @SuppressWarnings("unchecked")
    protected   <T extends View> T fv(int id,View... view){
        // With a parent view it searches that view, otherwise the activity. The cast is unchecked,
        // so a wrong T fails at the caller.
        return view.length>0?(T) view[0].findViewById(id):(T)context.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_item1:
                // Both option rows pass 1 to the listener. A null listener only skips the
                // callback; the dialog still closes.
                if(listener!=null) {
                    listener.dialogItem1(1);
                }
                dialog_items.dismiss();
                break;
            case R.id.rl_item2:
                if(listener!=null) {
                    listener.dialogItem2(1);
                }
                dialog_items.dismiss();
                break;
            case R.id.rl_cancle:
                dialog_items.dismiss();
                break;
            default:
                break;
        }
    }
}
