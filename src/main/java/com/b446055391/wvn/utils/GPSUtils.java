/*
 * Requests the device location once the GPS provider is on and location permission is held, and
 * computes great-circle distances between coordinates. showGPSContacts checks the provider and the
 * runtime permission, then getLocation creates the location client on first use and starts it.
 * Fixes arrive in MyLocationListener, which moves to the UI thread, logs the address, stores the
 * coordinates in Config and posts the fix on the default EventBus when an event key was given. The
 * instance is tied to a BaseActivity, which receives the permission and settings results under
 * this class's request codes.
 */
package com.b446055391.wvn.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.b446055391.wvn.base.BaseActivity;
import com.b446055391.wvn.config.Config;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import static java.lang.Math.PI;
import static java.lang.Math.asin;
import static java.lang.Math.cos;
import static java.lang.Math.pow;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

/**
 * GPS定位
 */
public class GPSUtils {

	private Context context;
	private LocationManager lm;
	/**
	 * Asked for together when fine location is missing, although only ACCESS_FINE_LOCATION is
	 * checked before asking.
	 */
	static final String[] LOCATIONGPS = new String[] { Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE };
	private static final int BAIDU_READ_PHONE_STATE = 100;// 定位权限请求
	private static final int PRIVATE_CODE = 1315;// 开启GPS权限
	/**
	 * Equatorial radius in kilometres, so getDistance returns kilometres.
	 */
	private static double EARTH_RADIUS = 6378.137;
	private LocationClient mLocationClient;
	/**
	 * Rebuilt from scratch for each fix, so it only ever describes the latest location.
	 */
	StringBuilder currentPosition;
	/**
	 * An empty value means fixes are not posted on the event bus, and any other value enables
	 * posting.
	 */
	private String eventKey = "";

	public GPSUtils(BaseActivity context) {
		this.context = context;
	}

	/**
	 * Returns true only when the location request was started. False means GPS is off, a
	 * permission dialog was shown, or the settings screen was opened.
	 */
	public boolean showGPSContacts(boolean startGps, String eventKey) {
		this.eventKey = eventKey;
		// 当拥有定位权限时 直接初始化服务,否则提示开通定位权限
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// 判断GPS模块是否开启
		boolean ok = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (ok) {
			// 定位主要代码
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				getLocation();
				return true;
			} else {
				// 判断当前Android系统版本是否是6.0及6.0以上,
				if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					// 如果已开启定位权限,则开启定位
					getLocation();
					return true;
				} else {
					// The user's answer arrives asynchronously in the activity's permission
					// callback, so this path still returns false.
					ActivityCompat.requestPermissions(((Activity) context), LOCATIONGPS, BAIDU_READ_PHONE_STATE);
				}
			}
		} else if (startGps) {
			// The user is sent to the system location settings only when the caller asked for it;
			// otherwise a disabled GPS just returns false.
			CommonUtils.toast(context, "系统检测到未开启GPS定位服务,请开启");
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			((BaseActivity) context).startActivityForResult(intent, PRIVATE_CODE);
		}
		return false;
	}

	/**
	 * 计算出两个经纬度之间的距离(公里)
	 *
	 * @param lat1
	 *            第一个点的纬度
	 * @param lng1
	 *            第一个点的经度
	 * @param lat2
	 *            第二个点的纬度
	 * @param lng2
	 *            第二个点的经度
	 * @return 距离,保留三位小数
	 */
	public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
		// 纬度__对应double
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		// 经度__对应double
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		// Haversine formula. For example, (30,120) to (31,120) gives a = π/180 ≈ 0.0174533 and b =
		// 0, so s ≈ 0.0174533 radians, which times the radius is about 111.319 km.
		double s = 2 * asin(sqrt(pow(sin(a / 2), 2) + cos(radLat1) * cos(radLat2) * pow(sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Locale.US forces a dot as the decimal separator; a comma-decimal locale would make the
		// parseDouble call below throw.
		DecimalFormat df = new DecimalFormat("#.000", new DecimalFormatSymbols(Locale.US));
		return Double.parseDouble(df.format(s));
	}

	private static double rad(double d) {
		return d * PI / 180.0;
	}

	// 初始化获取坐标的方式
	private void getLocation() {
		// The client and its listener are created once per instance, so repeated calls do not
		// register duplicate listeners. The options are still reapplied and the client restarted
		// on each call.
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(context);
			// 注册位置监听器
			mLocationClient.registerNotifyLocationListener(new MyLocationListener());
		}
		LocationClientOption locationOption = new LocationClientOption();
		locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		locationOption.setCoorType("gcj02");
		locationOption.setScanSpan(0);// 设置发起定位请求的间隔时间为0ms
		locationOption.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(locationOption);
		mLocationClient.start();
	}

	/**
	 * 定位监听器
	 */
	private class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(final BDLocation location) {
			// The work is posted to the UI thread, and anything thrown while posting, including
			// Errors, is only printed.
			try {
				((BaseActivity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						currentPosition = new StringBuilder();
						currentPosition.append("纬度:").append(location.getLatitude()).append("\n");
						currentPosition.append("经度:").append(location.getLongitude()).append("\n");
						currentPosition.append("国家:").append(location.getCountry()).append("\n");
						currentPosition.append("省:").append(location.getProvince()).append("\n");
						currentPosition.append("市:").append(location.getCity()).append("\n");
						currentPosition.append("区:").append(location.getDistrict()).append("\n");
						currentPosition.append("乡镇:").append(location.getTown()).append("\n");
						currentPosition.append("街道:").append(location.getStreet()).append("\n");
						currentPosition.append("门牌号:").append(location.getStreetNumber()).append("\n");
						currentPosition.append("定位方式：");
						if (location.getLocType() == BDLocation.TypeGpsLocation) {
							currentPosition.append("GPS");
						} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
							currentPosition.append("网络");
						}
						log(currentPosition.toString());
						log(new Gson().toJson(location));

						// Coordinates are stored globally only for fixes that resolved to a
						// province and city, so a fix without an address leaves the previous
						// values in place.
						if (!TextUtils.isEmpty(location.getProvince()) && !TextUtils.isEmpty(location.getCity())) {
							Config.latitude = location.getLatitude() + "";
							Config.longitude = location.getLongitude() + "";
						}
						if (!TextUtils.isEmpty(eventKey)) {
							// The whole location object is posted, so subscribers match it by its
							// type, not by eventKey.
							EventBus.getDefault().post(location);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			} catch (java.lang.Error e) {
				e.printStackTrace();
			}
		}
	}

	public void log(String msg, String... tags) {
		CommonUtils.log(msg, TAG);
	}

	/**
	 * Initialised when the instance is constructed and used as the tag for every log call.
	 */
	public final String TAG = CommonUtils.getTag(this);
}
