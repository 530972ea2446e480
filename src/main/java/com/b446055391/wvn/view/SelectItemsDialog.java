/*
 * Shows a list of strings in a bottom-sheet dialog built on a RecyclerViewWrap and TextAdapter,
 * with a cancel row. The constructor only builds the dialog, so show() must be called to display
 * it and hideDialog() to close it. The adapter holds the same list instance that the dialog
 * refills, which is how setItemsStrs updates the rows. Item clicks go to whatever listener
 * setItemClick installs.
 */
package com.b446055391.wvn.view;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;

import com.b446055391.wvn.R;
import com.b446055391.wvn.adapter.TextAdapter;
import com.b446055391.wvn.base.BaseActivity;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.view.dialog.BottomDialog;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.List;

public class SelectItemsDialog implements View.OnClickListener{

    private BaseActivity context;
    private Dialog dialog_items;
    private int count = 2;
    /**
     * 列表适配器
     */
    private TextAdapter adapter;
    protected RecyclerViewWrap recyclerview;

    /**
     * Handed to the adapter by reference, so it is refilled in place rather than replaced.
     */
    private List<String> list = new ArrayList<>();
    private BaseAdapter.OnItemClickListener itemClick;

    public SelectItemsDialog(BaseActivity mcontext, List<String> title, String... names){
        context = mcontext;
        count = title.size();

        View view = context.inflateView(R.layout.dialog_select_items);
        fv(R.id.rl_cancle,view).setOnClickListener(this);

        list.clear();
        list.addAll(title);

        recyclerview = fv(R.id.recyclerview,view);
        LinearLayoutManager manager = new LinearLayoutManager(mcontext);
        recyclerview.setLayoutManager(manager);
        recyclerview.setHasFixedSize(true);

        adapter = new TextAdapter(context, list);
        adapter.setGravity(Gravity.CENTER);//居中
        adapter.setRoundBackground(true);

        recyclerview.setIAdapter(adapter);
        // Pull-to-refresh and load-more are turned off for this fixed list.
        recyclerview.setRefreshEnabled(false);
        recyclerview.setLoadMoreEnabled(false);

        dialog_items = BottomDialog.initDialog(mcontext, view);
    }

    /**
     * 刷新数据
     * @param title
     */
    public void setItemsStrs(List<String> title){
        list.clear();
        list.addAll(title);
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置点击事件
     * @param itemClick
     */
    public void setItemClick(BaseAdapter.OnItemClickListener itemClick){
        this.itemClick = itemClick;
        // A null argument leaves any listener already on the adapter in place.
        if(itemClick!=null){
            adapter.setOnItemClickListener(itemClick);
        }
    }

    public void hideDialog(){
        if(dialog_items!=null){
            dialog_items.dismiss();
        }
    }

    /**
     * 获取view下的控件
     * @param id 控件ID
     * @param view 父控件View
     * @param <T>View控件类型
     */
    @SuppressWarnings("unchecked")
    protected   <T extends View> T fv(int id,View... view){
        return view.length>0?(T) view[0].findViewById(id):(T)context.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel row is handled here; clicks on list rows go through the adapter's
        // listener.
        switch (v.getId()){
            case R.id.rl_cancle:
                dialog_items.dismiss();
                break;
            default:
                break;
        }
    }

    public void show(){
        dialog_items.show();
    }
}
