/*
 * Buffers analytics records in memory and uploads them in batches. Callers run init once with a
 * Context, which creates the Handler and both queues and starts the upload timer. Every addRecord
 * or addNetRecord call builds a key/value record stamped with the time, network mode and current
 * user id, then appends it to inputBuffer. startUpload reschedules itself every 60 seconds and
 * also runs early once inputBuffer holds ten records. Each run starts a worker thread that moves
 * input records into uploadBuffer and sends them along with the device data from getBaseData;
 * records stay in uploadBuffer until an upload reports success.
 */
package com.pelromex.base.datacollect;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.pelromex.base.util.DLog;
import com.pelromex.base.util.NetUtil;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

/**
 * 
 * @category 　数据采集管理类
 * 
 */
public class BaseCollectManager {
	
	/**
	 * Intent extra keys read by getAction and getCollectInfo: the first carries an action string,
	 * the second a serialized DataCollectInfo.
	 */
	public static final String DATACOLLECT_ACTION= "DATACOLLECT_ACTION";
	public static final String DATACOLLECT_INFO= "DATACOLLECT_INFO";
	
	/** 开机广告 */
	public static final String ACTION_LOADING = "1";
	/** 公告 */
	public static final String ACTION_NOTICY = "2";
	/** 商品详情 */
	public static final String ACTION_DETAIL = "3";
	/** 悬浮广告 */
	public static final String ACTION_EVENT = "4";
	/** 图片链接 */
	public static final String ACTION_DETAIL_IMAGE = "5";
	/** 评论 */
	public static final String ACTION_COMMENT = "6";
	/** 加入购物车 */
	public static final String ACTION_CART_ADD = "7";
	/** 从购物车移除 */
	public static final String ACTION_CART_DEL = "8";
	/** 购物车 */
	public static final String ACTION_CART = "9";
	/** 购买 */
	public static final String ACTION_BUY = "10";
	/** 提交 */
	public static final String ACTION_SUBMIT = "11";
	/** 晒单 */
	public static final String ACTION_POSTBAR = "12";
	/** 晒单详情 */
	public static final String ACTION_POSTBAR_DETAIL = "13";
	/** 我的订单 */
	public static final String ACTION_ORDER = "14";
	/** 订单详情 */
	public static final String ACTION_ORDER_DETAIL = "15";
	/** 搜索*/
	public static final String ACTION_SEACH = "16";
	/** 分享 */
	public static final String ACTION_SHARE = "18";
	/** 空降 */
	public static final String ACTION_AKIRA = "19";
	/** 电话 */
	public static final String ACTION_TELL = "20";
	/** 在线聊天 */
	public static final String ACTION_CHAT = "21";
	
	/** 个人晒单 */
	public static final String ACTION_USER_POSTBAR = "17";
	/** 网络接口 */
	public static final String ACTION_NET_INTERFACE = "9999";
	
	/** 页头 */
	public static final String TAB_HEADER = "1";
	/** 轮播 */
	public static final String TAB_FOOTER = "2";
	/** 悬浮广告 */
	public static final String TAB_SUSPEND = "3";
	/** 商城及其他 */
	public static final String TAB_SHOP = "4";
	/** 延迟加载 */
	public static final String TAB_DELAY = "5";
	/** 男仆 */
	public static final String TAB_MAN = "6";
	/** 女仆 */
	public static final String TAB_WOMAN = "7";
	/** 论坛 */
	public static final String TAB_FORUM = "8";
	/** 阿基拉*/
	public static final String TAB_NOTICY = "9";
	/**个人中心*/
	public static final String TAB_CENTER = "10";
	/**搜索*/
	public static final String TAB_SEACH= "11";
	/**论坛*/
	public static final String TAB_FORUM1= "12";
	/**论坛*/
	public static final String TAB_FORUM2= "13";
	/**论坛*/
	public static final String TAB_FORUM3= "14";
	/**空奖*/
	public static final String TAB_AKIRA= "15";
	
	/** 分类 */
	public static final String TYPE_CLASSIFY = "2";
	/** 专场 */
	public static final String TYPE_SPECIAL = "3";
	/** 活动 */
	public static final String TYPE_EVENT = "4";
	/** URL */
	public static final String TYPE_URL = "5";
	/** 论坛 */
	public static final String TYPE_FORUM = "6";
	/** 晒单 */
	public static final String TYPE_POSTBAR = "7";
	/** 订单 */
	public static final String TYPE_ORDER = "8";
	/** 空奖 */
	public static final String TYPE_AKIRA = "9";

	/** 首页轮播 */
	public static final String MODEL_BANNER = "1";
	/** 首页先锋 */
	public static final String MODEL_PILOT = "2";
	/** 首页品牌专场 */
	public static final String MODEL_SHOP = "3";
	/** 首页活动 */
	public static final String MODEL_EVENT = "4";
	/** 首页猜你喜欢 */
	public static final String MODEL_MAYBELIKE = "5";
	/** 首页推荐*/
	public static final String MODEL_RECOMMEND = "6";
	/** 首页更多*/
	public static final String MODEL_MORE = "7";
	/** 论坛*/
	public static final String MODEL_FORUM = "8";
	/** 晒单*/
	public static final String MODEL_POSTBAR = "9";
	/** 首页mix1*/
	public static final String MODEL_MIX1 = "10";
	/** mix2 */
	public static final String MODEL_MIX2 = "11";
	/** mix3 */
	public static final String MODEL_MIX3 = "12";
	/** mix4 */
	public static final String MODEL_MIX4 = "13";
	/** mix5*/
	public static final String MODEL_MIX5 = "14";
	/**mix6*/
	public static final String MODEL_MIX6 = "15";
	/**mix7*/
	public static final String MODEL_MIX7 = "16";
	/**mix8*/
	public static final String MODEL_MIX8 = "17";
	/**mix9*/
	public static final String MODEL_MIX9 = "18";
	/**订单*/
	public static final String MODEL_ORDER= "19";
	/** 加载*/
	public static final String MODEL_LOAD= "20";
	
	/**
	 * Field names written into each record; KEY_MS holds the formatted creation time, not a
	 * millisecond count.
	 */
	private static final String KEY_TAG = "TAG";
	private static final String KEY_MS = "createdate";
	private static final String KEY_ACTION = "action";
	private static final String KEY_NETTYPE = "nettype";
	
	/**
	 * Field names for the base data getBaseData attaches to each upload, plus the addresses
	 * recorded by initIp and the step number set by the DataCollectInfo overload of addRecord.
	 */
	private static final String KEY_MOBILE = "mobiletype";
	private static final String KEY_IMEI = "imei";
	private static final String KEY_IMSI = "imsi";
	private static final String KEY_CHANNEL = "channel";
	private static final String KEY_VERSION = "softversion";
	private static final String KEY_VERSION_NAME = "versionname";
	private static final String KEY_SESSION = "sessionid";
	private static final String KEY_PNG_IP = "png_dns";
	private static final String KEY_ADOWN_IP = "adown_dns";
	private static final String KEY_ADRES_IP = "adres_dns";
	private static final String KEY_USER = "userid";
	private static final String KEY_STEP = "step";
	private static final String KEY_UID = "ACCOUNT_ID";
	
	/**
	 * SimpleDateFormat is not thread-safe, so every use goes through formatDate, which locks on
	 * this instance.
	 */
	private static final SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Upload triggers: ten buffered records force an early upload, and 60,000 ms is the delay
	 * between scheduled uploads.
	 */
	private static final int limitCount = 10;
	private static final long limitTime = 60 * 1000;
	/**
	 * Created in init; init must run before any addRecord or startUpload, since those read these
	 * static fields.
	 */
	private static Handler handler;
	private static String TAG = "DataCollectManager";
	/**
	 * inputBuffer collects new records; uploadBuffer holds the batch being sent or awaiting a
	 * retry after a failed upload.
	 */
	private static MyQueue<DataCollectBaseInfo> inputBuffer;
	private static MyQueue<DataCollectBaseInfo> uploadBuffer;
	private static Context context;
	/**
	 * Addresses set by initIp; each stays empty until initIp runs, and a failed lookup also stores
	 * an empty string.
	 */
	private static String pngIP = "";
	private static String adownIP = "";
	private static String adresIP = "";
	
	/**
	 * Holds "-1" until setuId is called; reads and writes go through the class lock.
	 */
	private static String uId = "-1" ;
	/**
	 * Counts records added through the DataCollectInfo overload whose data has a tab key; init
	 * resets it to 0.
	 */
	private static int step = 0;

	private BaseCollectManager() {

	}

	/**
	 * @Title: init
	 * @Description: 初始化
	 * @param context
	 * @return void
	 */
	public static void init(Context context) {
		// new Handler() binds to the Looper of the thread calling init, so uploadTask later runs
		// on that thread.
		handler = new Handler();
		BaseCollectManager.context = context;
		step = 0;

		// Replacing both queues drops any records buffered before a repeated init.
		inputBuffer = new MyQueue<DataCollectBaseInfo>();
		uploadBuffer = new MyQueue<DataCollectBaseInfo>();
		// With both queues empty this sends nothing, but it still schedules the first 60-second
		// timer.
		startUpload();
	}

	/**
	 * @Title: addRecord
	 * @Description: 向缓存中插入一条记录
	 * @param @param action
	 * @param @param keyValue 　参数对
	 * @return void
	 */
	public static void addRecord(String action, String... keyValue) {
		// 合成一个参数map
		DataCollectBaseInfo info = new DataCollectBaseInfo(null);

		// Time, network mode and user id go in first, so caller pairs with the same keys overwrite
		// them in the shared map.
		long ms = System.currentTimeMillis();
		Date nowDate = new Date(ms);

		// 采集时间
		info.put(KEY_MS, formatDate(nowDate));
		// 网络环境
		info.put(KEY_NETTYPE, NetUtil.getNetMode(context));

		// action
		if (action != null && !action.equals("")) {
			// A null or empty action leaves the action key out of the record.
			info.put(KEY_ACTION, action);
		}

		// 用户id
		info.put(KEY_UID, getuId());

		// 添加参数
		if (keyValue != null && keyValue.length > 0 && keyValue.length % 2 == 0) {

			// keyValue is read as alternating key and value; an odd count skips every pair, e.g.
			// ("a","1","b") adds nothing, while ("a","1","b","2") adds a=1 and b=2.
			for (int i = 0; i < keyValue.length / 2; i++) {
				info.put(keyValue[i * 2], keyValue[i * 2 + 1]);
			}
		}

		// 添加至列表中
		inputBuffer.offer(info);
		// Reaching ten buffered records starts an upload at once instead of waiting for the timer.
		if (inputBuffer.size() >= limitCount) {
			startUpload();
		}
	}

	/**
	 * @Title: addRecord
	 * @Description: 向缓存中插入一条记录
	 * @param @param srcInfo
	 * @param @param keyValue 　参数对
	 * @return void
	 */
	public static void addRecord(DataCollectInfo srcInfo, String... keyValue) {
		// 合成一个参数map
		DataCollectInfo info = null;
		// A null source gives an empty record; otherwise the fields added below go into a copy,
		// leaving the caller's DataCollectInfo unchanged.
		if(srcInfo == null){
			info = new DataCollectInfo();
		}else{
			info = srcInfo.clone();
		}
		
		long ms = System.currentTimeMillis();
		Date nowDate = new Date(ms);

		// Only records carrying a tab get a step number, so step counts tab records since init:
		// the third such record gets step "3".
		if(info.data.containsKey("tab")){
			step++;
			info.put(KEY_STEP, step+"");
			DLog.d("datatest", "增加了一条记录,step="+step);
		}
		// 采集时间
		info.put(KEY_MS, formatDate(nowDate));
		// 网络环境
		info.put(KEY_NETTYPE, NetUtil.getNetMode(context));
		// 用户id
		info.put(KEY_UID, getuId());
		// 添加参数
		if (keyValue != null && keyValue.length > 0 && keyValue.length % 2 == 0) {

			for (int i = 0; i < keyValue.length / 2; i++) {
				info.put(keyValue[i * 2], keyValue[i * 2 + 1]);
			}
		}
		
		// Builds a debug line from the final map contents.
		StringBuilder sb = new StringBuilder();
		Set<String> keys =info.data.keySet(); 
		for(String key :keys){
			String value = info.data.get(key);
			sb.append(key); sb.append("=");sb.append(value); sb.append(",");
		}
		// The pairs are appended a second time after the map contents; this check has no
		// even-length test, so three values log only their first pair.
		if (keyValue != null && keyValue.length > 0) {
			for (int i = 0; i < keyValue.length / 2; i++) {
				sb.append(""+keyValue[i * 2]+"="+keyValue[i * 2 + 1]+",");
			}
		}
		
		DLog.d("datatest", "增加一条采集:"+sb.toString());
		
		// 添加至列表中
		inputBuffer.offer(info);
		if (inputBuffer.size() >= limitCount) {
			startUpload();
		}
	}
	
	/**
	 * @Title: addNetRecord
	 * @Description: 添加网络请求的监控
	 * @param tag
	 * @param startMs
	 * @param endMs
	 * @return void
	 */
	public static void addNetRecord(String tag,long startMs,long endMs) {
		// Network timing records use action 9999, and their times are formatted to whole seconds,
		// so a 1,500 ms and a 1,900 ms end can print alike.
		DataCollectBaseInfo info = new DataCollectBaseInfo(null);
		
		long ms = System.currentTimeMillis();
		Date nowDate = new Date(ms);
		
		// action
		info.put(KEY_ACTION, ACTION_NET_INTERFACE);
		// 采集时间
		info.put(KEY_MS, formatDate(nowDate));
		// 网络环境
		info.put(KEY_NETTYPE, NetUtil.getNetMode(context));

		// The TAG key is set only for a non-empty tag.
		if (tag != null && !tag.equals("")) {
			info.put(KEY_TAG, tag);
		}
		// 用户id
		info.put(KEY_UID, getuId());
		
		info.put("start_time", formatDate(new Date(startMs)));
		info.put("end_time", formatDate(new Date(endMs)));
		// 添加至列表中
		inputBuffer.offer(info);
		if (inputBuffer.size() >= limitCount) {
			startUpload();
		}
	}

	/**
	 * @Title: getBaseData
	 * @Description: 获得上传时附带的基础数据
	 * @return HashMap<String,String>
	 */
	private static HashMap<String, String> getBaseData() {
		// getMarketBaseData returns an empty map before DataCollectUtil.init has run, so the
		// device fields below are then null.
		HashMap<String, String> data = DataCollectUtil.getMarketBaseData();

		HashMap<String, String> res = new HashMap<String, String>();
		// Maps DataCollectUtil's short keys (m, chl, svs) to the upload field names.
		res.put(KEY_SESSION, DataCollectUtil.getSession_id());
		res.put(KEY_IMEI, data.get("imei"));
		res.put(KEY_IMSI, data.get("imsi"));
		res.put(KEY_MOBILE, data.get("m"));
		res.put(KEY_CHANNEL, data.get("chl"));
		res.put(KEY_VERSION, data.get("svs"));
		res.put(KEY_VERSION_NAME, data.get("versionname"));
		res.put(KEY_USER, getuId());
		int vc = 0;
		try {
			// The version code is read from the package manager again here; a lookup failure
			// leaves it at 0.
			vc = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			DLog.e(TAG, " #getBaseData#Exception ", e);
		}
		res.put("version_code", ""+vc);
		return res;
	}

	/**
	 * @Title: startUpload
	 * @Description: 定时开始上传
	 * @return void
	 */
	private static Runnable uploadTask = new Runnable() {
		// The timer task calls startUpload, which posts this task again, so uploads repeat every
		// 60 seconds.
		@Override
		public void run() {
			startUpload();
		}
	};

	public static void startUpload() {
		// Removing the pending task first keeps a single timer, so a size-triggered upload also
		// pushes the next scheduled one 60 seconds later.
		handler.removeCallbacks(uploadTask);
		handler.postDelayed(uploadTask, limitTime);

		// 有缓存或者有待发送的
		if (!inputBuffer.isEmpty() || !uploadBuffer.isEmpty()) {
			// Each upload runs on a new thread, and overlapping runs are serialized only at the
			// lock on uploadBuffer.oprateLocker, not during the move from inputBuffer.
			Thread uploadThread = new Thread( new Runnable() {
						@Override
						public void run() {
							// 转移数据
							moveItem(inputBuffer, uploadBuffer, inputBuffer.size());
							// 上传发送数据
							// 防止重复发送
							synchronized (uploadBuffer.oprateLocker) {
								// The whole uploadBuffer is sent with base data built at send
								// time; on success the batch is discarded, and on failure it stays
								// for the next run.
								boolean res = DataCollectNet.uploadDataCollect(uploadBuffer,getBaseData());
								if (res) {
									// 消除已经上传的数据
									uploadBuffer.clear();
								} else {
									// After a failure, records that arrived during the upload go
									// to the front of uploadBuffer in their original order by
									// walking backwards: items a, b, c are added c, then b, then
									// a, so uploadBuffer reads a, b, c, then the failed batch.
									if (!inputBuffer.isEmpty()) {
										int count = inputBuffer.size();
										ArrayList<DataCollectBaseInfo> items = inputBuffer.pullItems(count);
										for (int index = items.size() - 1; index >= 0; index--) {
											uploadBuffer.addFirst(items.get(index));
										}
									}
								}
							}
						}
					});
			uploadThread.start();
		}
	}
	
	/**
	 * @Title: moveItem
	 * @Description: 转移数据方法
	 * @param from　原集合
	 * @param to　目的集合
	 * @param count 转移数量
	 * @return 实际转移的条数
	 */
	private static <T> int moveItem(MyQueue<T> from, MyQueue<T> to, int count) {
		// Returns the number of items pulled, 0 when none; the pulled list goes to pushItems even
		// when it is empty.
		int size = 0;
		ArrayList<T> data = from.pullItems(count);
		if (!data.isEmpty()) {
			size = data.size();
		}
		// 转移数据
		to.pushItems(data);
		return size;
	}
	
	/**
	 * 
	 * @Title: initIp 
	 * @Description: 初始化ip
	 * @param png
	 * @param adown
	 * @param adres
	 * @return void
	 */
	public static void initIp(String png,String adown,String adres){
		// InetAddress.getByName can block on a DNS lookup, so the calling thread waits for all
		// three before the record with action "2" is added.
		pngIP = domainToIP(png);
		adownIP = domainToIP(adown);
		adresIP = domainToIP(adres);
		// 记录ip
		addRecord("2", KEY_PNG_IP, pngIP, KEY_ADOWN_IP, adownIP,KEY_ADRES_IP,adresIP);
	}
	
	/**
	 * 
	 * @Title: domainToIP 
	 * @Description: 将域名转化为ip地址
	 * @param domain　域名
	 * @return String ip地址
	 */
	private static String domainToIP(String domain){
		// Returns an empty string on any failure, including an unresolvable name.
		String ip = "";
		try {  
            InetAddress x = InetAddress.getByName(domain);  
            ip = x.getHostAddress();
		} catch (Exception e) {
			DLog.e(TAG, "domainToIP()#Exception=", e);
		}  
        return ip;
	}
	
	 /**
	  * Joins the intent's action with the target: intent "3" and target "7" give "3-7"; with no
	  * intent action the target is returned as is, and an empty target leaves the intent action
	  * alone.
	  */
	 public static String getAction(Activity activity,String tagetAction){
		 String action ;
		 action = activity.getIntent().getStringExtra(DATACOLLECT_ACTION);
		 if(action != null && !action.equals("")){
			 if(tagetAction != null && !tagetAction.equals("")){
				 action = action +"-"+tagetAction;
			 }
		 }else{
			action = tagetAction; 
		 }
		 return action;
	 }

	 public static DataCollectInfo getCollectInfo(Activity activity){
		 // Never returns null: without the extra an empty DataCollectInfo is returned, and the
		 // cast expects any extra present to be a DataCollectInfo.
		 DataCollectInfo collectInfo  = (DataCollectInfo) activity.getIntent().getSerializableExtra(DATACOLLECT_INFO);
		 if(collectInfo == null){
			 collectInfo = new DataCollectInfo();
		 }
		 return collectInfo;
	 }
	
	private static String formatDate(Date date) {
		synchronized (sdf) {
			return sdf.format(date);
		}
	}

	/**
	 * uId is read and set under the class lock so the upload thread sees the latest value.
	 */
	public static String getuId() {
		synchronized (BaseCollectManager.class) {
			return uId;
		}
	}

	public static void setuId(String uId) {
		synchronized (BaseCollectManager.class) {
			BaseCollectManager.uId = uId;
		}
	}
}
