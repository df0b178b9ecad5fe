/*
 * Sets up the whole process once: onCreate stores two static contexts, loads a font from assets,
 * and initialises xUtils, JPush, Umeng's debug mode, Universal Image Loader and a Baidu
 * LocationClient that starts reporting. The static methods post push alias and tag changes to one
 * static Handler, which calls JPushInterface.setAliasAndTags and logs the results through two
 * callbacks. The handler reads the static context, so these methods rely on onCreate having run.
 */
package com.example.artapp;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.constant.Constant;
import com.example.interfaces.MyLocationListener;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.xutils.x;

public class MyApplication extends Application {
	private static final int MSG_SET_ALIAS = 1001;

	private static final int MSG_SET_TAGS = 1002;

	private static final int MSG_REMOVEALIAS = 1003;

	private static final int MSG_REMOVETAGS = 1004;

	public final String PREF_USERNAME = "username";

	/**
	 * applicationcontext holds this instance, and context holds getApplicationContext(). Both are
	 * null until onCreate.
	 */
	public static Context applicationcontext;

	public static Context context;
	public static String currentUesrNick = "";

	private Typeface typeface;

	public static Context getContext() {
		return context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		applicationcontext = this;

		context = getApplicationContext();

		// The font is read once, and getTypeface returns it, or null before onCreate.
		typeface = Typeface.createFromAsset(context.getAssets(), "font.ttf");
		x.Ext.init(this);
		x.Ext.setDebug(false); // 是否输出debug日志
		JPushInterface.init(this);

		MobclickAgent.setDebugMode(true);

		initImageLoader();

		// 百度地图相关
		mLocationClient = new LocationClient(context);
		// Must follow the LocationClient construction, because initLocation sets options on
		// mLocationClient.
		initLocation();
		BDLocationListener myListener = new MyLocationListener(mLocationClient);
		mLocationClient.registerLocationListener(myListener);
		// Started only after the listener is registered.
		mLocationClient.start();

		// 包名
		Constant.packageName = this.getPackageName();
	}

	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系
		int span = 1000;
		option.setScanSpan(span);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
		option.setOpenGps(true);// 可选，默认false,设置是否使用gps
		option.setLocationNotify(true);// 可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);// 可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
		option.setIsNeedLocationPoiList(true);// 可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
		option.setIgnoreKillProcess(false);// 可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死
		option.SetIgnoreCacheException(false);// 可选，默认false，设置是否收集CRASH信息，默认收集
		option.setEnableSimulateGps(false);// 可选，默认false，设置是否需要过滤gps仿真结果，默认需要
		mLocationClient.setLocOption(option);
	}

	private void initImageLoader() {
		// 初始化图片
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				// 设置图片以哪种形式来显示 in 或者 vert
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Images are cached in a 2,097,152-byte memory cache and a 52,428,800-byte disk cache of
		// at most 1000 files named by MD5. The LIFO order loads the most recently requested image
		// first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2) // 线程优先级
				.memoryCache(new WeakMemoryCache()) // 缓存方式
				.memoryCacheSize(2 * 1024 * 1024) // 内存缓存大小
				.discCacheSize(50 * 1024 * 1024)// 硬盘缓存大小
				.discCacheFileCount(1000) // 最多在硬盘缓存的文件数量
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(defaultOptions).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Declared below onCreate but assigned there, before initLocation reads it.
	 */
	public LocationClient mLocationClient = null;

	/**
	 * Logs every result at error level, success included. Only codes 0 and 6002 get their own
	 * messages.
	 */
	private final static TagAliasCallback aliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "set tag and alias success";
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout.";
				break;

			default:
				logs = "Failed with errorCode = " + code;
			}
			Log.e("aliasCallback", logs);
		}
	};

	private final static TagAliasCallback tagsCallBack = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "set tag and alias success";
				break;
			case 6002:
				logs = "failed to set alias and tags due to timeout.Try again.";
				break;
			default:
				logs = "Failed with errorCode = " + code;
			}
			Log.e("tagsCallback", logs);
		}
	};

	/**
	 * Each message code maps to one setAliasAndTags call. Removing the alias passes "" with null
	 * tags, and removing tags passes the empty set that removeTags created.
	 */
	private final static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				JPushInterface.setAliasAndTags(context,
						(String) msg.obj, null, aliasCallback);
				break;
			case MSG_SET_TAGS:
				JPushInterface.setAliasAndTags(context, null,
						(Set<String>) msg.obj, tagsCallBack);
				break;
			case MSG_REMOVEALIAS:
				JPushInterface.setAliasAndTags(context, "",
						null, null);
				break;
			case MSG_REMOVETAGS:
				JPushInterface.setAliasAndTags(context, null,
						(Set<String>) msg.obj, null);
				break;

			default:
				break;
			}
		}
	};

	public static void setAlias(String alias) {
		Message msg = new Message();
		msg.what = MSG_SET_ALIAS;
		msg.obj = alias;
		handler.sendMessage(msg);
	}

	public static void removeAlias() {
		Message msg = new Message();
		msg.what = MSG_REMOVEALIAS;
		handler.sendMessage(msg);
	}

	public static void setTags(List<String> tagList) {
		// Copies the list into a LinkedHashSet, which drops duplicates and keeps first-seen order.
		// Example: ["user", "vip", "user"] becomes {user, vip}.
		Set<String> tags = new LinkedHashSet<String>();
		int lg = tagList.size();
		for (int i = 0; i < lg; i++) {
			tags.add(tagList.get(i));
		}
		Message msg = new Message();
		msg.what = MSG_SET_TAGS;
		msg.obj = tags;
		handler.sendMessage(msg);
	}

	public static void removeTags() {
		Message msg = new Message();
		msg.what = MSG_REMOVETAGS;
		msg.obj = new LinkedHashSet<String>();
		handler.sendMessage(msg);
	}

	/**
	 * The cast holds because context comes from getApplicationContext(), which is this Application
	 * instance. It returns null before onCreate.
	 */
	public static MyApplication getInstace() {
		return (MyApplication) context;
	}

	public Typeface getTypeface() {
		return typeface;
	}
}
