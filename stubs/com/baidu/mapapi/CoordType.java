// Stand-in for Baidu's coordinate systems (not served here).
package com.baidu.mapapi;

public enum CoordType {
    BD09LL, GCJ02
}
