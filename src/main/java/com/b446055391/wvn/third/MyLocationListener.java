/*
 * Receives Baidu location updates and ignores them, since onReceiveLocation is empty.
 */
package com.b446055391.wvn.third;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public class MyLocationListener implements BDLocationListener {

	@Override
	public void onReceiveLocation(BDLocation location) {
	}
}
