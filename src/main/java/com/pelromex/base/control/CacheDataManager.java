/*
 * Caches app data in three ways: strings in per-key SharedPreferences files, serializable objects
 * in private "<key>.ser" files, and downloaded ".aac" voice files under an external storage root.
 * A shared instance comes from getInstance, and LoginManager stores the user record through
 * saveCachDataToFile and getCacheDataToFile. DownloadVoiceThread writes to the same
 * SDCard/filePath/fileName.aac path that getCacheFileUrl checks. That lookup returns a path only
 * once a download has finished, because an interrupted download deletes its partial file.
 */
package com.pelromex.base.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.pelromex.base.util.DLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CacheDataManager {

	private final String TAG="CacheDataManager";
	private static CacheDataManager instance;
	/**
	 * 获取实例的方法
	 * @return CacheDataManager实例
	 */
	public static CacheDataManager getInstance() {
		if (instance == null)
			instance = new CacheDataManager();
		return instance;
	}

	public CacheDataManager() {
	}
	
	/**
	 * 根据url地址生成小文件名字
	 * @param key
	 * @return
	 */
	public static String getFileName(String key)
	{
		if(key==null)
		{
			return "";
		}
		else
		{
			return key.replace("/", "").replace(".", "").replace(":", "").replace("\\", "").replace("|", "")
					 .replace("<", "").replace(">", "").replace("?", "").replace("!", "").replace("*", "").replace("\"", "");
		}
	}
	/**
	 * 将缓存数据保存到SharedPreferences
	 * @param context 上下文
	 * @param cacheKey 文件名
	 * @param data 保存数据
	 */
	public void saveCacheDataToSharedPreferences(Context context,String cacheKey,String data)
	{
		// The key is both the preferences file name and the entry name inside it, so each cache
		// key gets its own file holding one string.
		SharedPreferences SP = context.getSharedPreferences(cacheKey, Context.MODE_PRIVATE);// 私有数据
		SharedPreferences.Editor editor = SP.edit();// 获取编辑器
		editor.putString(cacheKey, data);
		// commit writes synchronously, so the value is stored when this returns.
		editor.commit();// 提交修改
		DLog.d(TAG, "cacheKey = " + cacheKey + "data = " + data);
	}
	
	/**
	 * 获取SharedPreferences文件的缓存数据
	 * @param context 上下文
	 * @param cacheKey 文件名
	 * @return 返回缓存数据
	 */
	public String getCacheDataToSharedPreferences(Context context,String cacheKey)
	{
		
		SharedPreferences SP = context.getSharedPreferences(cacheKey, Context.MODE_PRIVATE);// 私有数据
		DLog.d(TAG, "cacheKey = " + cacheKey + "data = " + SP.getString(cacheKey, ""));
		// Returns "" when nothing was saved under this key, so an empty saved value looks the same
		// as a missing one.
		return SP.getString(cacheKey, "");
	}

	/**
	 * 获取缓存数据
	 * @param context 上下文
	 * @param cacheKey 文件名
	 * @return 缓存数据 
	 */
	public Object getCacheDataToFile(Context context,String cacheKey)
	{
		Object mData=null;
		FileInputStream fin=null;
		try {
			// Any failure, such as a missing file or a stored class that no longer matches, is
			// caught below and yields null instead of an exception.
			fin=context.openFileInput(cacheKey + ".ser");
			ObjectInputStream in =new ObjectInputStream(fin);
			mData = in.readObject();
		} catch (Exception e) {
			DLog.e(TAG, "getCacheDataToFile##Exception ",e);
		 } finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					DLog.e(TAG, "getCacheDataToFile##Exception ",e);
				}
			}
		 }
		return mData;
	}
	/**
	 * 获取缓存语音文件路径
	 * @param filePath 路径
	 * @param fileName 文件名
	 * @param SDCard SD卡路径
	 * @return 语音文件路径
	 */
	public String getCacheFileUrl(String filePath,String fileName, String SDCard )
	{
		String mData="";
		// Builds the same SDCard/filePath/fileName.aac path as DownloadVoiceThread and returns ""
		// unless that file exists.
		String filePath1 = SDCard + "/" + filePath;
		String fileName1 = fileName+".aac";
	    File f_voice=new File(filePath1,fileName1);
		if (f_voice.exists()){//判断文件是否存在
			  mData = filePath1 + "/" + fileName1;
		} 
		return mData;
	}
	
	/**
	 * 保存缓存数据
	 * @param context 上下文
	 * @param cacheKey 文件名
	 * @param mData 缓存数据
	 * @return boolean false：保存失败 true：保存成功
	 */
	public boolean saveCachDataToFile(Context context,String cacheKey,Object mData)
	{
		boolean result = false;
		FileOutputStream fout = null;
		try {
			// A null object returns false without creating or truncating the file; otherwise
			// MODE_PRIVATE replaces any earlier contents.
			if(mData!=null)
			{
				 fout = context.openFileOutput(cacheKey + ".ser", Context.MODE_PRIVATE);
				 ObjectOutputStream out = new ObjectOutputStream(fout);
				 out.writeObject(mData);
				 out.close();
				 result=true;
			}
		} catch (IOException e) {
			DLog.e(TAG, "saveCachDataToFile##Exception ",e);
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					DLog.e(TAG, "saveCachDataToFile##Exception ",e);
				}
			}
		}
		 
		 return result;
	}
	/**
	 * 下载语音文件线程
	 *
	 */
	public class DownloadVoiceThread extends Thread{
		private String urlStr;
		private File f_voice;
		private String SDCard;
		private String filePath;
		private String fileName;
		/**
		 * Set this before start(); when set, the handler gets an empty message with what 200 after
		 * the whole file is written.
		 */
		public void setHandler(Handler handler) {
			this.handler = handler;
		}
		private Handler handler;
		/**
		 * 
		 * @param urlStr 下载地址
		 * @param filePath 路径
		 * @param fileName 文件名
		 * @param SDCard SD卡路径
		 */
		public DownloadVoiceThread( String urlStr,String filePath,String fileName,String SDCard){
			// As an inner class it needs an enclosing instance, e.g.
			// CacheDataManager.getInstance().new DownloadVoiceThread(...).
			this.urlStr = urlStr;
			this.filePath = filePath;
			this.fileName = fileName;
			this.SDCard = SDCard;
		}
		public void run() {
			HttpURLConnection urlConn = null;
			InputStream input = null;
			OutputStream output = null;
			boolean partial = false;
			File f_voice=new File(SDCard + "/" + filePath,fileName+".aac");//创建文件
			try {
				URL url =new URL(urlStr);//创建url对象
				urlConn=(HttpURLConnection)url.openConnection();//打开连接
				// The connection and response stream are opened before the existence check, so a
				// request is made even when the file is already cached.
				input = urlConn.getInputStream(); //获取从url读取数据输入流
				 // An existing file is kept as is, and no completion message is sent.
				 if(!f_voice.exists()) {
					f_voice.getParentFile().mkdirs();// 缓存目录不存在时先创建
					output =new FileOutputStream(f_voice);//获取文件输出流
					// From here until the copy ends the file is incomplete; if an exception leaves
					// partial true, finally deletes the file so getCacheFileUrl never reports a
					// truncated download.
					partial = true;
					//开始读取输出流
					byte voice_bytes[] = new byte[1024];
					int len1;
					while ((len1 = input.read(voice_bytes)) != -1) //当读取到达输入流的末尾返回-1
					{
						output.write(voice_bytes,0,len1);
						output.flush();
					}
					partial = false;
					if (handler!=null) {
						handler.sendEmptyMessage(200);
					}
		            System.out.println("success");
		            output.close();//关闭输出流
		         }else
		         {
		        	 System.out.println("exits");
		         }
				 
			} catch (Exception e) {
				System.out.println(e.toString());
				e.printStackTrace();
			} finally {
				try {
					if (output != null) output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (partial) f_voice.delete();
				try {
					if (input != null) input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (urlConn != null) urlConn.disconnect();
			}
		}
	}
	
}
