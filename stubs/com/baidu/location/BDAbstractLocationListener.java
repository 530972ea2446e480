// Stand-in for Baidu's abstract location callback (not served here): the same callback as
// BDLocationListener, as a class to extend.
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {
    @Override
    public abstract void onReceiveLocation(BDLocation location);
}
