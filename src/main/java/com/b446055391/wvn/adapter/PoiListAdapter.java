/*
 * Backs a list of Baidu map search results (PoiInfo), one row per result showing its name and
 * address. A tap on the row hands the listener the row's position. A tap on the locate view hands
 * over the point's LatLng, so the listener needs no lookup.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * 地点检索结果列表：名称、地址；点击一行回调 onPoiClick，点击“定位”回调 onPoiChildClick
 */
public class PoiListAdapter extends BaseAdapter {
    private Activity activity;
    private List<PoiInfo> poiList;
    private PoiClickListener poiClickListener;

    public interface PoiClickListener {
        void onPoiClick(int position);

        void onPoiChildClick(LatLng target);
    }

    public PoiListAdapter(Activity activity, List<PoiInfo> poiList) {
        this.activity = activity;
        this.poiList = poiList;
    }

    public void setPoiClickListener(PoiClickListener poiClickListener) {
        this.poiClickListener = poiClickListener;
    }

    @Override
    public int getCount() {
        // A null result list shows as an empty list.
        return poiList == null ? 0 : poiList.size();
    }

    @Override
    public PoiInfo getItem(int position) {
        return poiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_poi_list, parent, false);
        }
        final PoiInfo poiInfo = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_poi_name)).setText(poiInfo.name);
        ((TextView) convertView.findViewById(R.id.tv_poi_address)).setText(poiInfo.address);
        // Set again on every bind so that a recycled row reports its new position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (poiClickListener != null) {
                    poiClickListener.onPoiClick(position);
                }
            }
        });
        // The locate view has its own click listener, which takes the tap, so that tap does not
        // also report onPoiClick.
        convertView.findViewById(R.id.tv_poi_locate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (poiClickListener != null) {
                    poiClickListener.onPoiChildClick(poiInfo.getLocation());
                }
            }
        });
        return convertView;
    }
}
