/*
 * Turns a POI search result into map markers and maps marker taps back to each POI's position in
 * that result. setPoiResult must be called before addToMap, because createOptions reads the stored
 * result. Taps on markers this manager added go to onPoiClick, which returns false unless a
 * subclass overrides it.
 */
package com.b446055391.wvn.share;

import android.os.Bundle;

import com.b446055391.wvn.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlayManager extends OverlayManager {

	private PoiResult poiResult = null;

	public PoiOverlayManager(BaiduMap baiduMap){
		super(baiduMap);
	}

	public void setPoiResult(PoiResult poiResult){
		this.poiResult = poiResult;
	}

	@Override
	public final List<OverlayOptions> createOptions() {
		List<OverlayOptions> options = null;
		if(poiResult != null && poiResult.getAllPoi() != null){
			OverlayOptions option;
			options = new ArrayList<>();
			int m = 0;
			Bundle extraInfo;
			// 最多添加10个有坐标的标注
			for (int i = 0; i < poiResult.getAllPoi().size() && m < 10; i++) {
				if(poiResult.getAllPoi().get(i).location != null){
					m++;
					extraInfo = new Bundle();
					extraInfo.putInt("index", i);
					option = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.job_addr))
							.extraInfo(extraInfo).position(poiResult.getAllPoi().get(i).location);
					options.add(option);
				}
			}
		}
		// Returns null when no result is set, and addToMap then adds nothing.
		return options;
	}

	public PoiResult getPoiResult(){
		return poiResult;
	}

	public boolean onPoiClick(int index) {
		return false;
	}

	@Override
	public final boolean onMarkerClick(Marker marker) {
		// The contains check ignores markers that other managers added to the same map.
		if (mOverlayList.contains(marker)) {
			Bundle extraInfo = marker.getExtraInfo();
			if(extraInfo != null){
				int index = extraInfo.getInt("index");
				return onPoiClick(index);
			}
		}
		return false;
	}

	@Override
	public boolean onPolylineClick(Polyline polyline) {
		return false;
	}
}
