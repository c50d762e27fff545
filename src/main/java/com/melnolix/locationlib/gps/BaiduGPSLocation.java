/*
 * Wraps the Baidu LocationClient as a process-wide singleton that requests fixes and stores at
 * most one per request in the local position table. instance() builds the client, registers
 * MyLocationListener and applies the options. getLocation() arms the static save flag and then
 * starts or prods the client. The listener logs the result type and then checks two things: the
 * flag is set, and at least LOCATION_MINTIME ms have passed since the last store. If both hold, it
 * converts the fix with getLBSPositionBean and hands it to LocationInfoLogic. A successful store
 * clears the flag, so later callbacks are ignored until getLocation() is called again.
 */
package com.melnolix.locationlib.gps;

import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.melnolix.locationlib.logic.LocationInfoLogic;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 类描述：百度GPS位置信息获取服务
 */
public class BaiduGPSLocation {

	/** 日志标记 */
	private static final String TAG = "BaiduGPSLocation";
	/** 百度gps位置信息 单例 */
	private static BaiduGPSLocation baiduGPSLocation;
	/** GPS间隔时间 */
	private int LOCATION_MINTIME = 120000;
	/** 百度定位 client */
	private LocationClient mLocationClient = null;
	/** 百度定位 listener */
	private BDLocationListener locationListener = null;
	/** 时间格式化 */
	public SimpleDateFormat ymd_hms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/** 标记是否需要保存定位信息 */
	private static boolean isSaveLocationData = true;
	/** 存储定位时间 */
	private static long mBeforeStoreLocationTime = 0;
	/** 上下文 */
	private Context context;
	/** 记录app设备ID */
	private String mAppDeviceID = "";
	/** notification */
	private Notification notification = null;

	/**
	 * Order matters here: LOCATION_MINTIME must be parsed before initLocationOption(), which
	 * copies it into the scan span. A null or empty GPSMinTime keeps the 120000 ms default. A
	 * non-numeric one makes Integer.parseInt throw, so no instance is created.
	 */
	private BaiduGPSLocation(Context context,Notification notification, String appDeviceID,
			String GPSMinTime) {
		this.context = context;
		this.notification = notification;
		locationListener = new MyLocationListener();
		mLocationClient = new LocationClient(context); // 声明LocationClient类
		mLocationClient.registerLocationListener(locationListener);
		// Only when a notification is given does the client run in foreground mode.
		if (this.notification != null) {
			// 开启 notification 设置前台定位
			mLocationClient.enableLocInForeground(1001, this.notification);
		}

		if (!TextUtils.isEmpty(GPSMinTime)) {
			LOCATION_MINTIME = Integer.parseInt(GPSMinTime);
		}
		if (!TextUtils.isEmpty(appDeviceID)) {
			mAppDeviceID = appDeviceID;
		}
		initLocationOption();
	}

	/** 单例模式 百度定位信息 */
	public static BaiduGPSLocation instance(Context context,Notification notification,String appDeviceID,
			String GPSMinTime) {
		// Not synchronized. Once an instance exists, the arguments of later calls are ignored, so
		// a new interval or device ID takes effect only after clearInstance().
		if (baiduGPSLocation == null) {
			baiduGPSLocation = new BaiduGPSLocation(context,notification,appDeviceID,
					GPSMinTime);
		}
		return baiduGPSLocation;
	}

	/** 清除 instance */
	public void clearInstance() {
		if (mLocationClient != null) {
			// 关闭前台定位，并移除notification
			mLocationClient.disableLocInForeground(true);
		}
		// Drops the singleton so the next instance() builds a fresh client. The old client is only
		// taken out of foreground mode here; stopping its updates is left to closeLocation().
		baiduGPSLocation = null;
	}

	/**
	 * 初始GPS参数
	 */
	private void initLocationOption() {
		LocationClientOption option = new LocationClientOption();
		// 可选，打开GPS
		option.setOpenGps(true);
		option.setProdName("56linked");
		// 设置必须返回地址信息(Address) 可选项
		option.setIsNeedAddress(true);
		// 设置 定位和地理编码坐标类型
		option.setCoorType("bd09ll");
		// 设置 杀死程序是 关闭定位服务 true
		option.setIgnoreKillProcess(false);
		// 设置 发起定位请求的间隔时间
		option.setScanSpan(LOCATION_MINTIME);
		// 设置 定位超时时间
		option.setTimeOut(30000);
		// 禁用缓存定位
		option.disableCache(true);
		// 设置 不开启定位结果通知
		option.setLocationNotify(false);
		// 设置定位模式
		// Battery_Saving 低功耗模式
		// Device_Sensors 仅用设备定位模式
		// Hight_Accuracy 高精度模式
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		mLocationClient.setLocOption(option);
	}

	/** 获取定位信息 */
	public void getLocation() {
		// 置为true，存储一次定位数据后置为false
		isSaveLocationData = true;
		// Three cases: a running client just gets a new request, and a stopped one is started
		// first. A null client is rebuilt as in the constructor, but without foreground mode,
		// before starting.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else if (mLocationClient != null && !mLocationClient.isStarted()) {
			mLocationClient.start();
			mLocationClient.requestLocation();
		} else if (mLocationClient == null) {
			locationListener = new MyLocationListener();
			mLocationClient = new LocationClient(context); // 声明LocationClient类
			mLocationClient.registerLocationListener(locationListener);
			initLocationOption();
			mLocationClient.start();
			mLocationClient.requestLocation();
		}
	}

	/**
	 * 方法描述：处理定位
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// BDLocation 返回码location.getLocType() 61 ： GPS定位结果,GPS定位成功 161：
			// 网络定位结果，网络定位成功 0：无，定位失败 167： 服务端网络定位失败 505： AK不存在或者非法
			if (!isSaveLocationData) {
				return;
			}
			// Only these three types are logged with coordinates. Every other branch just logs the
			// code, yet those results still reach the store below, with coordinates zeroed by
			// getLBSPositionBean.
			if (location.getLocType() == BDLocation.TypeGpsLocation
					|| location.getLocType() == BDLocation.TypeNetWorkLocation
					|| location.getLocType() == BDLocation.TypeOffLineLocation) {
				Log.i(TAG, "onReceiveLocation()  Latitude :"
						+ location.getLatitude() + ";Longitude:"
						+ location.getLongitude());
			} else if (location.getLocType() == BDLocation.TypeServerError) {
				Log.i(TAG, "onReceiveLocation() error, LocType :"
						+ location.getLocType());
				Log.e("TrackLog", "Send GPS_SERVICE_ERROR_BROADCAST");
			} else if (location.getLocType() == BDLocation.TypeNetWorkException) {
				Log.i(TAG, "onReceiveLocation() error, LocType :"
						+ location.getLocType());
				Log.e("TrackLog", "Send GPS_NETWORK_ERROR_BROADCAST");
			} else if (location.getLocType() == BDLocation.TypeCriteriaException) {
				Log.i(TAG, "onReceiveLocation() error, LocType :"
						+ location.getLocType());
				Log.e("TrackLog", "Send GPS_CRITERIA_EXCEPTION_BROADCAST");
			} else if (location.getLocType() == 505) {
				Log.i(TAG, "onReceiveLocation() error, LocType :"
						+ location.getLocType());
				Log.e("TrackLog", "Send GPS_SERVICE_CHECK_KEY_ERROR_BROADCAST");
			} else {
				Log.i(TAG, "onReceiveLocation() error, LocType :"
						+ location.getLocType());
				Log.e("TrackLog", "Send GPS_UNKNOW_ERROR_BROADCAST");
			}
			long afterStoreLocationTime = System.currentTimeMillis();
			// Time throttle kept in a static field. With the 120000 ms default, a store at
			// t=1,000,000 ms blocks a fix at 1,090,000 and allows one at 1,120,000. The timestamp
			// advances even when saveLocationData writes nothing for lack of a device ID.
			if ((afterStoreLocationTime - BaiduGPSLocation.mBeforeStoreLocationTime) >= LOCATION_MINTIME) {
				BaiduGPSLocation.mBeforeStoreLocationTime = afterStoreLocationTime;
				saveLocationData(location);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	/** 关闭定位 */
	public void closeLocation() {
		try {
			// Any exception, including the one from a null client, is swallowed, so a call before
			// start or a repeated call has no visible effect.
			mLocationClient.stop();
		} catch (Exception e) {
		}
	}

	/** 保存车载端的位置信息数据库 */
	public void saveLocationData(BDLocation location) {
		// Without a device ID nothing is written and the save flag stays set, so a later callback
		// that passes the time throttle tries again.
		if (mAppDeviceID != null && !mAppDeviceID.equals("")) {
			// 本地数据库中存储
			LBSPositionDB bean = getLBSPositionBean(location);
			LocationInfoLogic.getInstance(context).insertOrUpdateLBSLocationInfo(bean);
			isSaveLocationData = false;//已存储位置数据
		}
	}

	/**
	 * 方法描述：获取此车辆位置自定义类
	 * 
	 * @param location
	 * @return LBSPositionDB
	 */
	public LBSPositionDB getLBSPositionBean(BDLocation location) {
		// 获取本地时间
		String nowTime = ymd_hms.format(new Date());
		// Address fields default to empty and upCount starts at "1". The initial type "1" is
		// replaced on both paths below.
		LBSPositionDB bean = new LBSPositionDB();
		bean.setUpCount("1");
		bean.setLocationTime(nowTime);
		bean.setStartPositionTime("");
		bean.setType("1");
		bean.setDeviceId(mAppDeviceID);
		bean.setAddress("");
		bean.setCountry("");
		bean.setProvince("");
		bean.setCity("");
		bean.setDistrict("");
		bean.setStreet("");
		// A null location is stored with type "NoPosition" (via code -1) at 0.0, 0.0.
		if (location == null) {
			bean.setType(BDLocationType.getTypeName(-1));
			bean.setLatitude(0.0d);
			bean.setLongitude(0.0d);
			bean.setLocationTime(nowTime);
			return bean;
		}
		
		bean.setType(BDLocationType.getTypeName(location.getLocType()));
		// Address fields are filled only for these three result types. All other types keep empty
		// address fields and 0.0 coordinates.
		if (location.getLocType() == BDLocation.TypeGpsLocation
				|| location.getLocType() == BDLocation.TypeNetWorkLocation
				|| location.getLocType() == BDLocation.TypeOffLineLocation) {
			bean.setLatitude(location.getLatitude());
			bean.setLongitude(location.getLongitude());
			bean.setAddress(location.getAddress().address);
			bean.setCountry(location.getAddress().country);
			bean.setProvince(location.getAddress().province);
			bean.setCity(location.getAddress().city);
			bean.setDistrict(location.getAddress().district);
			bean.setStreet(location.getAddress().street);
		} else {
			bean.setLatitude(0.0d);
			bean.setLongitude(0.0d);
		}
		// 科学计数法表示的经纬度视为无效
		if(String.valueOf(location.getLatitude()).contains("E") || String.valueOf(location.getLongitude()).contains("E")){
			bean.setLatitude(0.0d);
			bean.setLongitude(0.0d);
		}
		return bean;
	}
}
