/*
 * Singleton that downloads a location list and caches it. checkLocate and loadLocate start
 * LocateAsyncTask, whose LocateNet.location result is read as a pair: element 0 is stored as the
 * locate time, element 1 is a download address for ReadLocateAsyncTask. That task fetches a zip by
 * HTTP GET, zipFile reads its first entry, analysisLocate parses it, and saeCacheLocate caches the
 * list before the callback gets it. init must run first, and each download, unzip or parse failure
 * resets the stored locate time to an empty string.
 */
package com.pelromex.business.control;

import android.content.Context;

import com.pelromex.base.control.CacheDataManager;
import com.pelromex.base.control.EmuPreferences;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.EAsyncTask;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.module.LocateInfo;
import com.pelromex.business.net.LocateNet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;

public class LocateManager {
	private static final String TAG = "LocateManager";

	// 城市缓存
	private static final String CACHE_LOCATE_DATA = "cache_locate_data";
	// 省份城市缓存
	private static final String CACHE_LOCATE_DATA_PROVINCE = "cache_locate_data_PROVINCE";
	private static LocateManager instance = null;
	private Context context = null;
	private CacheDataManager cacheManager = null;

	private LocateManager() {

	}

	public static LocateManager getInstance() {

		if (instance == null) {
			instance = new LocateManager();
		}

		return instance;
	}

	/**
	 * Sets the context and cache manager that the other methods use; both stay null until this
	 * runs.
	 */
	public void init(Context context) {
		this.context = context;
		cacheManager = CacheDataManager.getInstance();
	}

	/**
	 * 获得缓存的locate
	 */
	@SuppressWarnings("unchecked")
	public List<LocateInfo> getCacheLocate() {
		// Unchecked cast of whatever is cached under CACHE_LOCATE_DATA, which saeCacheLocate fills
		// with the full list.
		Object obj = (Object) cacheManager.getCacheDataToFile(context, CACHE_LOCATE_DATA);
		return (List<LocateInfo>) obj;
	}

	/**
	 * 检测城市更新
	 * 
	 * @param callback
	 */
	public void checkLocate(LocateCallBackInterface callback) {
		// Sends the locate time stored from the last response; loadLocate sends an empty string
		// instead, the same value failures reset it to.
		new LocateAsyncTask(callback).doExecutor(EmuPreferences.getInstance(context).getLocateTime());
	}

	/**
	 * 加载城市
	 * 
	 * @param callback
	 */
	public void loadLocate(LocateCallBackInterface callback) {
		new LocateAsyncTask(callback).doExecutor("");
	}

	/**
	 * 保存城市
	 * 
	 * @param locate
	 */
	public void saeCacheLocate(List<LocateInfo> locate) {
		// Entries with locateIndexId 0 go to a second list under the province key; for ids 1
		// (index 0) and 5 (index 1) only id 1 lands there, while the full list is saved as well.
		List<LocateInfo> plocate = new ArrayList<LocateInfo>();
		for (LocateInfo locateInfo : locate) {
			if (locateInfo.locateIndexId == 0) {
				plocate.add(locateInfo);
			}
		}
		cacheManager.saveCachDataToFile(context, CACHE_LOCATE_DATA_PROVINCE, plocate);
		boolean save = cacheManager.saveCachDataToFile(context, CACHE_LOCATE_DATA, locate);
		DLog.d(TAG, "全国城市保存缓存：" + save);
	}

	public class LocateAsyncTask extends EAsyncTask<String, Void, String[]> {
		private LocateCallBackInterface callback = null;

		public LocateAsyncTask(LocateCallBackInterface callback) {
			this.callback = callback;
		}

		@Override
		protected String[] doInBackground(String... params) {
			return LocateNet.location(params[0]);
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			if (result != null) {
				// The new time is stored before the file is downloaded, so a later failure in
				// ReadLocateAsyncTask has to clear it again.
				EmuPreferences.getInstance(context).setLocateTime(result[0]);
				// If result[1] has no data the chain stops here and the callback is not called.
				if (StringUtil.hasData(result[1])) {
					new ReadLocateAsyncTask(callback).doExecutor(result[1]);
				}
			} else {
				if (callback != null) {
					callback.onLoadFaild();
				}
			}

		}

	}

	// 读取城市任务
	private class ReadLocateAsyncTask extends EAsyncTask<String, Void, List<LocateInfo>> {
		private LocateCallBackInterface callback = null;

		public ReadLocateAsyncTask(LocateCallBackInterface callback) {
			this.callback = callback;
		}

		@Override
		protected List<LocateInfo> doInBackground(String... params) {
			DLog.d(TAG, "开始读取城市。。。");
			HttpClient client = new DefaultHttpClient();
			HttpGet myget = new HttpGet(params[0]);
			List<LocateInfo> result = null;
			try {
				HttpResponse response = client.execute(myget);
				// The response body stream goes straight to zipFile, which returns null on its own
				// errors.
				result = zipFile(response.getEntity().getContent());
			} catch (Exception e) {
				EmuPreferences.getInstance(context).setLocateTime("");
				result = null;
				DLog.e(TAG, "ReadLocateAsyncTask##Exception", e);
			} finally {
				client.getConnectionManager().shutdown();
			}

			return result;
		}

		@Override
		protected void onPostExecute(List<LocateInfo> result) {
			super.onPostExecute(result);
			// A null or empty list is a failure; the cache is written before onLoadFinish runs.
			if (result != null && result.size() != 0) {
				saeCacheLocate(result);
				DLog.d("denglh", "回调结果 " + (callback != null));
				if (callback != null) {
					callback.onLoadFinish(result);
				}
			} else {
				if (callback != null) {
					callback.onLoadFaild();
				}
			}
		}

	}

	/**
	 * 解析压缩城市文件
	 */
	private List<LocateInfo> zipFile(InputStream is) {
		List<LocateInfo> list = null;
		ZipInputStream zis = null;
		try {
			zis = new ZipInputStream(is);
			// 先收集全部字节再解码，避免多字节字符被缓冲区边界截断
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Only the first zip entry is read; with no entry the buffer stays empty, the empty
			// string fails JSON parsing and null is returned.
			if (zis.getNextEntry() != null) {
				byte[] buffer = new byte[1024];
				int len = -1;
				while ((len = zis.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
			}
			DLog.d("denglh", "开始解析zip文件");
			// toString decodes the collected bytes with the platform default charset.
			list = analysisLocate(out.toString());
		} catch (Exception e) {
			list = null;
			EmuPreferences.getInstance(context).setLocateTime("");
			DLog.e(TAG, "zipFile##Exception", e);
		} finally {
			if (zis != null) {
				try {
					zis.close();
				} catch (Exception ignored) {
				}
			}
		}
		return list;
	}

	/**
	 * 解析json数据
	 * 
	 * @param data
	 */
	private List<LocateInfo> analysisLocate(String data) {
		List<LocateInfo> infos = new ArrayList<LocateInfo>();
		try {
			// Expects an array of three-element arrays [locateId, locateIndexId, locateName];
			// [[12,0,"A"],[34,12,"B"]] yields two entries, the second with index 12.
			JSONArray array = new JSONArray(data);
			for (int i = 0; i < array.length(); i++) {
				JSONArray jobject = array.getJSONArray(i);
				LocateInfo info = new LocateInfo();
				info.locateId = jobject.getInt(0);
				info.locateIndexId = jobject.getInt(1);
				info.locateName = jobject.getString(2);
				infos.add(info);
			}
		} catch (Exception e) {
			// One malformed element drops the whole list, not just that entry.
			infos = null;
			EmuPreferences.getInstance(context).setLocateTime("");
			DLog.e(TAG, "analysisLocate##Exception ", e);
		}

		return infos;
	}

}
