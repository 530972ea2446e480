// Stand-in for Baidu's "found in this city" suggestion (not served here): a city and how many
// places matched there.
package com.baidu.mapapi.search.core;

public class CityInfo {
    public String city;
    public int num;
}
