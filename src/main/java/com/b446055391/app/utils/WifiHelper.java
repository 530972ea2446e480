/*
 * Takes a snapshot of the current WifiInfo when constructed, and the instance getters read only
 * that snapshot, so a new instance is needed to see a later connection. The static methods work on
 * their own: one checks whether the WiFi network is connected, and one opens the system WiFi
 * settings.
 */
package com.b446055391.app.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * 当前连接的 WiFi 的信息
 */
public class WifiHelper {
    private final WifiInfo wifiInfo;

    public WifiHelper(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiInfo = manager != null ? manager.getConnectionInfo() : null;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // No WiFi NetworkInfo counts as not connected.
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    public static void openWifiSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // NEW_TASK lets this start from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 本机在 WiFi 上的 IPv4 地址, 如 192.168.1.20
     */
    public String getLocalIpAddress() {
        // The int 0x1401A8C0 gives 0xC0.0xA8.0x01.0x14, which is 192.168.1.20. Each & 0xff keeps a
        // part in 0-255 even when >> copies in sign bits.
        int ip = wifiInfo != null ? wifiInfo.getIpAddress() : 0;
        // WifiInfo keeps the address little-endian: the lowest byte is the first part
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }

    /**
     * WiFi 名称, 去掉系统加的引号; 不可知时为 ""
     */
    public String getSSID() {
        String ssid = wifiInfo != null ? wifiInfo.getSSID() : null;
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        // The length > 1 check keeps a lone quote character untouched. "\"Home\"" becomes Home,
        // and "\"\"" becomes "".
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * 接入点的 MAC 地址; 无权限时系统给 02:00:00:00:00:00, 未连接时为 ""
     */
    public String getBSSID() {
        String bssid = wifiInfo != null ? wifiInfo.getBSSID() : null;
        // With no snapshot or no BSSID, this returns "".
        return bssid != null ? bssid : "";
    }
}
