/*
 * Keeps one batch of Baidu map overlays in step with the options a subclass returns from
 * createOptions. addToMap first removes whatever it added before, then adds each new option and
 * records the returned Overlay in mOverlayList. removeFromMap and zoomToMarkers read that list,
 * and subclasses use it to recognise their own clicks. With a null map every method returns
 * without doing anything.
 */
package com.b446055391.wvn.share;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener,BaiduMap.OnPolylineClickListener {

	/**
	 * 百度地图对象
     */
    BaiduMap baiduMap = null;
    /**
     * 待添加的覆盖物设置
     */
    private List<OverlayOptions> pendingOptions = null;
    /**
     * 已添加到地图的覆盖物
     */
    List<Overlay> mOverlayList = null;

    /**
     * Both lists are created here, so the later methods can iterate them without null checks.
     */
    public OverlayManager(BaiduMap baiduMap){
        this.baiduMap = baiduMap;
        if(pendingOptions == null){
            this.pendingOptions = new ArrayList<>();
        }
        if(mOverlayList == null){
            this.mOverlayList = new ArrayList<>();
        }
    }

    /**
     * 覆盖物设置数据
     */
    public abstract List<OverlayOptions> createOptions();

    /**
     * 覆盖物加入地图
     */
    public final void addToMap(){
        if (baiduMap == null) {
            return;
        }
        // Clearing first makes a repeated call replace the earlier overlays instead of stacking
        // duplicates.
        removeFromMap();
        // createOptions is called twice: once for the null test and once for the items that are
        // added. A null result adds nothing.
        if (createOptions() != null){
            pendingOptions.addAll(createOptions());
        }
        for (OverlayOptions option : pendingOptions) {
            mOverlayList.add(baiduMap.addOverlay(option));
        }
    }

    /**
     * 覆盖物从地图移除
     */
    public final void removeFromMap(){
        if (baiduMap == null){
            return;
        }
        for (Overlay marker : mOverlayList) {
            marker.remove();
        }
        pendingOptions.clear();
        mOverlayList.clear();
    }

    /**
     * 缩放至覆盖物区域
     */
    public void zoomToMarkers(int l, int t, int r, int b){
        if(baiduMap != null && mOverlayList.size() > 0){
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // Only Marker overlays contribute positions to the bounds, and the four ints are
            // passed to newLatLngBounds as padding.
            for (Overlay marker : mOverlayList) {
                if(marker instanceof Marker){
                    builder.include(((Marker)marker).getPosition());
                }
            }
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build(), l, t, r, b));
        }
    }

}
