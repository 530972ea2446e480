/*
 * Shows a bottom dialog listing strings in a RecyclerViewWrap with centred, rounded rows from
 * TextAdapter. The constructor inflates the layout, wires the cancel row, copies the items into
 * list and hands that list to the adapter. updateItems refills the same list so the adapter sees
 * the change. setSelectionListener forwards item clicks to the adapter, and show and dismissDialog
 * control the dialog built by BottomDialog.
 */
package com.b446055391.wvn.view;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.b446055391.wvn.R;
import com.b446055391.wvn.adapter.TextAdapter;
import com.b446055391.wvn.base.BaseActivity;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.view.dialog.BottomDialog;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.List;

public class ItemSelectDialog implements View.OnClickListener {
    private BaseAdapter.OnItemClickListener selectionListener;
    private int count = 2;
    /**
     * Owned by the dialog and shared with the adapter. It is filled from the caller's list rather
     * than replaced, so the adapter keeps referring to this same object.
     */
    private List<String> list = new ArrayList<>();
    protected RecyclerViewWrap recyclerView;
    private BaseActivity activity;
    private Dialog dialog;
    private TextAdapter adapter;

    public ItemSelectDialog(BaseActivity activity, List<String> itemList, String...selected) {
        this.activity = activity;
        count = itemList.size();

        View view = activity.inflateView(R.layout.dialog_select_items, new ViewGroup[0]);
        findViewById2(R.id.rl_cancle, view).setOnClickListener(this);

        list.clear();

        list.addAll(itemList);

        recyclerView = findViewById2(R.id.recyclerview, view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new TextAdapter(activity, list);
        //设置居中
        adapter.setGravity(Gravity.CENTER);
        adapter.setRoundBackground(true);
        recyclerView.setIAdapter(adapter);

        // Pull-to-refresh and load-more are turned off because the list is fixed.
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);


        dialog = BottomDialog.initDialog(activity,view);
    }

    /**
     * 更新数据源
     */
    public void updateItems(List<String> itmeList) {
        // Clears and refills the shared list in place, then notifies the adapter to redraw every
        // row.
        list.clear();
        list.addAll(itmeList);
        adapter.notifyDataSetChanged();
    }

    public void setSelectionListener(BaseAdapter.OnItemClickListener onItemClickListener) {
        this.selectionListener = onItemClickListener;
        // Passing null leaves any listener already set on the adapter in place.
        if (onItemClickListener != null) {
            adapter.setItemClickListener(onItemClickListener);
        }
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    protected <T extends View> T findViewById2(int id, View... view) {
        // Searches the given view when one is passed; otherwise searches the activity's own
        // hierarchy.
        return view.length > 0 ? (T) view[0].findViewById(id) : (T) activity.findViewById(id);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the cancel row is registered with this listener, and it closes the dialog.
            case R.id.rl_cancle:
                dialog.dismiss();
                break;
        }
    }

    public void show() {
        dialog.show();
    }
}
