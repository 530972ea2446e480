// Stand-in for Baidu's map SDK start-up (not served here): keeps the coordinate type the app
// chose; there is no engine to start.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static CoordType coordType = CoordType.BD09LL;

    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }
}
